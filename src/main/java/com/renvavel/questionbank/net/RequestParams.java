/*
 * Gathers request parameters of three kinds: plain text pairs, file or stream parts, and
 * multi-valued lists. It turns them into an HTTP body or a query string. buildEntity picks a
 * multipart body when any file part exists, and otherwise a UTF-8 URL-encoded form built by
 * toPairList, which toEncodedString also uses for query strings. Text pairs keep their insertion
 * order. File and list entries come from concurrent hash maps, so their order is not guaranteed.
 * Null keys or values are dropped on entry because those maps reject nulls.
 */
package com.renvavel.questionbank.net;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

/**
 * 执行Http请求时添加到请求中的参数集合
 * 支持字符串、文件和输入流的添加
 * 
 * 
 */
public class RequestParams {

    /**
     * Charset used both by the form body and by the encoded query string.
     */
    private static String CHARSET = "UTF-8";
    // 简单参数
    private LinkedHashMap<String, String> textParams;
    // 文件或者输入流
    private ConcurrentHashMap<String, FilePart> fileParams;

    // 数组参数
    private ConcurrentHashMap<String, ArrayList<String>> listParams;

    public RequestParams() {
        super();
        initMaps();
    }

    
    
    
    /**
     * 添加字符串内容
     * 
     * @param key
     * @param value
     */
    public void put(String key, String value) {
        // Null key or value is ignored silently. Putting a key again replaces its value but keeps
        // the key's original position in the order.
        if (key != null && value != null) {
            textParams.put(key, value);
        }
    }

    /**
     * 添加文件
     * 
     * @param key
     * @param file
     * @throws java.io.FileNotFoundException
     */
    public void putFile(String key, File file) throws FileNotFoundException {
        // The file is opened at once, so a missing file throws here, not at send time. The open
        // stream is held until the body is built.
        putStream(key, new FileInputStream(file), file.getName());
    }

    /**
     * 添加InputStream流
     * 
     * @param key
     * @param stream
     * @param name
     */
    public void putStream(String key, InputStream stream, String name) {
        putStreamWithType(key, stream, name, null);
    }

    /**
     * 添加InputStream流
     * 
     * @param key
     * @param stream
     * @param name
     * @param contentType
     */
    public void putStreamWithType(String key, InputStream stream, String name, String contentType) {
        // Null key or stream is ignored. A repeated key replaces the earlier part, and the earlier
        // stream is no longer referenced here.
        if (key != null && stream != null) {
            fileParams.put(key, new FilePart(stream, name, contentType));
        }
    }
    

    
    /*
     * 以key=value&...的形式列出所有参数,文件和流显示为FILE
     * 
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // Values are joined raw, without URL encoding, and file parts show as FILE. With text a=1,
        // file f and list k holding x and y, the output is a=1&f=FILE&k=x&k=y. It is meant for
        // display only.
        StringBuilder result = new StringBuilder();
        // 文本
        for (Map.Entry<String, String> entry : textParams.entrySet()) {
            if (result.length() > 0)
                result.append("&");
            result.append(entry.getKey());
            result.append("=");
            result.append(entry.getValue());
        }
        // 文件 和二进制流
        for (Map.Entry<String, FilePart> entry : fileParams.entrySet()) {
            if (result.length() > 0)
                result.append("&");
            result.append(entry.getKey());
            result.append("=");
            result.append("FILE");
        }
        // 集合
        for (Map.Entry<String, ArrayList<String>> entry : listParams.entrySet()) {
            if (result.length() > 0)
                result.append("&");
            ArrayList<String> list = entry.getValue();
            int size = list.size();
            for (int i = 0; i < size; i++) {
                if (i != 0)
                    result.append("&");
                result.append(entry.getKey());
                result.append("=");
                result.append(list.get(i));
            }
        }
        return result.toString();
    }

    /**
     * Called from within the package to make the request body. Having even one file part switches
     * the whole request to multipart, and the text and list values then travel as parts too.
     */
    HttpEntity buildEntity() {
        HttpEntity entity = null;
        if (!fileParams.isEmpty()) {
            MultipartEntity multipartEntity = new MultipartEntity();
            entity = multipartEntity;
            // 上传文本
            for (Map.Entry<String, String> entry : textParams.entrySet()) {
                multipartEntity.addPart(entry.getKey(), entry.getValue());
            }
            // 上传列表
            for (Map.Entry<String, ArrayList<String>> entry : listParams.entrySet()) {
                for (String value : entry.getValue()) {
                    multipartEntity.addPart(entry.getKey(), value);
                }
            }
            // 上传文件或者二进制流
            int currentIndex = 0;
            // lastIndex counts every file entry. The isLast flag therefore marks the final entry
            // of this iteration. With two files, the indices are 0 and 1, and only the second gets
            // true. Because the map is unordered, that may not be the file added last.
            int lastIndex = fileParams.entrySet().size() - 1;
            for (Map.Entry<String, FilePart> entry : fileParams.entrySet()) {
                FilePart file = entry.getValue();
                // putStreamWithType never stores a null stream, so every entry passes this check.
                // currentIndex still advances for a skipped entry to keep the count in step with
                // lastIndex.
                if (file.stream != null) {// 只上传有输入流的项
                    boolean isLast = currentIndex == lastIndex;
                    if (file.contentType != null) {
                        multipartEntity.addFilePart(entry.getKey(), file.getFileName(), file.stream, file.contentType,
                                isLast);
                    } else {
                        multipartEntity.addFilePart(entry.getKey(), file.getFileName(), file.stream, isLast);
                    }
                }
                currentIndex = currentIndex + 1;
            }
        } else {
            // With no files, text pairs come first and then each list value. If the charset name
            // is unsupported, the error is printed and null is returned.
            try {
                entity = new UrlEncodedFormEntity(toPairList(), CHARSET);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        return entity;
    }

    private void initMaps() {
        textParams = new LinkedHashMap<String, String>();
        fileParams = new ConcurrentHashMap<String, FilePart>();
        listParams = new ConcurrentHashMap<String, ArrayList<String>>();
    }

    /**
     * Each list value becomes its own pair under the same key, so a list k holding x and y gives
     * k=x and k=y. File parts are left out entirely.
     */
    private List<BasicNameValuePair> toPairList() { // 添加集合数据和文本一起发送
        List<BasicNameValuePair> result = new LinkedList<BasicNameValuePair>();
        for (Map.Entry<String, String> entry : textParams.entrySet()) {
            result.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
        }
        for (Map.Entry<String, ArrayList<String>> entry : listParams.entrySet()) {
            for (String value : entry.getValue()) {
                result.add(new BasicNameValuePair(entry.getKey(), value));
            }
        }
        return result;
    }

    /**
     * Form-encodes the same pairs as the form body, for example a=1&k=x&k=y. Files are omitted, so
     * this suits query strings.
     */
    String toEncodedString() {
        return URLEncodedUtils.format(toPairList(), CHARSET);
    }

    /**
     * 存放文件(可能会添加二进制流)
     * 
     * 
     */
    private static class FilePart {
        InputStream stream;
        String fileName;
        String contentType;

        FilePart(InputStream stream, String fileName, String contentType) {
            this.stream = stream;
            this.fileName = fileName;
            this.contentType = contentType;
        }

        /**
         * Falls back to the literal nofilename when no name was given, as happens when putStream
         * is called with a null name.
         */
        String getFileName() {
            return (fileName != null) ? fileName : "nofilename";
        }
    }

}
