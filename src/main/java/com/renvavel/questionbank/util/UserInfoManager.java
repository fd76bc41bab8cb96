/*
 * Keeps the user's profile in the private SharedPreferences file USER_INFO, reached through the
 * application context. saveUserInfo writes the profile fields, clearUserInfo wipes the file, and
 * the getters read single fields back, returning an empty string when a key is absent. The single
 * instance is created lazily on the first getInstance call.
 */
package com.renvavel.questionbank.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.renvavel.questionbank.app.MyApplication;
import com.renvavel.questionbank.bean.UserInfoBean;

public class UserInfoManager {

    private static UserInfoManager instance;

    /**
     * Created on the first call and reused afterwards. The manager holds no state of its own,
     * because every read goes to the preferences file.
     */
    public static UserInfoManager getInstance() {
        if (instance == null) instance = new UserInfoManager();
        return instance;
    }

    /**
     * 保存用户信息
     */
    public void saveUserInfo(UserInfoBean userInfoBean) {

        // A null bean leaves the stored data unchanged.
        if (userInfoBean != null) {
            SharedPreferences.Editor editor =
                    MyApplication.getContext().getSharedPreferences("USER_INFO", Context.MODE_PRIVATE).edit();
            // 存入用户信息
            editor.putString("id", userInfoBean.getId());
            editor.putString("name", userInfoBean.getName());
            // Key names differ from the bean getters: age holds getStdAge and account holds
            // getStdCode.
            editor.putString("age", userInfoBean.getStdAge());
            editor.putString("account", userInfoBean.getStdCode());
            editor.putString("email", userInfoBean.getStdEmail());
            // 密码不保存在本地，并清除旧版本保存的明文密码
            editor.remove("pw");
            editor.putString("phone", userInfoBean.getStdPhone());
            editor.putString("sex", userInfoBean.getStdSex());
            editor.putString("className", userInfoBean.getClassName());
            // commit writes synchronously, so the getters see the new values as soon as this
            // returns.
            editor.commit();
        }
    }

    /**
     * 清除保存的用户信息
     */
    public void clearUserInfo() {
        SharedPreferences.Editor editor =
                MyApplication.getContext().getSharedPreferences("USER_INFO", Context.MODE_PRIVATE).edit();
        // Removes every key, including id, so the getters return empty strings afterwards.
        editor.clear();
        editor.commit();
    }

    /**
     * 获取班级名字
     */
   public String getClassName(){
      return MyApplication.getContext().getSharedPreferences("USER_INFO", Context.MODE_PRIVATE).getString("className","");
   }

    /**
     * 获取用户id
     */
    public String getId(){
        // Read from the file on each call, so it reflects the last commit; it is empty when no
        // user has been saved.
        return MyApplication.getContext().getSharedPreferences("USER_INFO", Context.MODE_PRIVATE).getString("id","");
    }

    /**
     * 获取用户名
     */
    public String getName(){
        return MyApplication.getContext().getSharedPreferences("USER_INFO", Context.MODE_PRIVATE).getString("name","");
    }
}
