/*
 * Shows one exam question at a given position, or the answer sheet, and turns the learner's input
 * into an AnswerBean. onCreate reads the question, its position and the student and exam ids from
 * the arguments. onCreateView then uses quesType to fill contentLayout with option rows or to
 * inflate one ViewStub. After that it either restores the answer the host activity saved or, for
 * the sheet page ("-1"), marks answered questions from the local database once the page is both
 * built and visible. The public getAnswer rebuilds a bean from the current widget state. Text-type
 * questions may attach one picture from the album or camera, which is compressed and uploaded; the
 * server's path is kept in imgUrl for the answer.
 */
package com.renvavel.questionbank.fragment;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.CursorLoader;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.renvavel.questionbank.R;
import com.renvavel.questionbank.activity.LoginActivity;
import com.renvavel.questionbank.activity.UnAnswerActivity;
import com.renvavel.questionbank.adapter.FillOptionAdapter;
import com.renvavel.questionbank.adapter.SheetAdapter;
import com.renvavel.questionbank.config.ApiConfig;
import com.renvavel.questionbank.net.ApiClient;
import com.renvavel.questionbank.net.RequestParams;
import com.renvavel.questionbank.net.ResponseCallback;
import com.renvavel.questionbank.bean.AnswerBean;
import com.renvavel.questionbank.bean.ImgBean;
import com.renvavel.questionbank.bean.QuestionBean;
import com.renvavel.questionbank.bean.SendBean;
import com.renvavel.questionbank.bean.SheetBean;
import com.renvavel.questionbank.util.AnswerDbHelper;
import com.renvavel.questionbank.util.CommonUtils;
import com.renvavel.questionbank.util.ImageLoader;
import com.renvavel.questionbank.util.ImageUtils;
import com.renvavel.questionbank.util.ResponseParser;
import com.renvavel.questionbank.view.XWebView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 *未答题和答题卡Fragment
 */

public class UnAnswerFragment extends BaseFragment implements View.OnClickListener {
    //填空题及选择题父布局
    private LinearLayout contentLayout;
    private LinearLayout loadingLayout;

    /**
     * Set in onAttach by casting the context, so the fragment can only be attached to an
     * UnAnswerActivity. It supplies loadAnswer and serves as the context for views, toasts and
     * requests.
     */
    private UnAnswerActivity activity;
    private QuestionBean question;
    //问题在ListView中的位置，used to 答题卡正确高亮显示
    private int position;

    //子布局
    //选择题
    private List<View> choiceViews;
    //选择题选择的位置
    private int choiceIndex;
    //填空题
    private ListView fillListView;
    private FillOptionAdapter fillAdapter;
    /**
     * One entry per blank. Entries are created empty in bindFillViews and replaced on restore by
     * the pieces of the saved string.
     */
    private List<String> fillAnswers;
    //多选题
    private List<Boolean> moreChecked;
    //计算题
    private EditText calculateEt;
    private ImageView calculateImg;
    //简答题
    private EditText shortEt;
    private ImageView shortImg;
    //概念题
    private EditText conceptEt;
    private ImageView conceptImg;
    //综合题
    private EditText integrateEt;
    private ImageView integrateImg;
    //作图题
    private EditText drawEt;
    private ImageView drawImg;
    //制表题
    private EditText tableEt;
    private ImageView tableImg;
    //识图题
    private EditText discernEt;
    private ImageView discernImg;
    //答题卡
    private GridView sheetGrid;
    //判断题
    private LinearLayout rightLayout;
    /**
     * 0 means the right layout is chosen, 1 the wrong one and -1 nothing yet. Only values of 0 or
     * more produce an answer.
     */
    private int judgeAnswer;
    private LinearLayout wrongLayout;
    //图片选择器
    private final int pickRequestCode = 100, cameraRequestCode = 101;
    /**
     * Built lazily on the first call of showPickDialog and reused afterwards.
     */
    private PopupWindow pickPopup;
    private LinearLayout rootLayout;
    private Button delBtn;
    //拍照图片地址
    private String cameraPath = "";
    //考试、学生信息
    private String studentId = "", examId = "";
    //网络客户端
    private ApiClient netClient;
    //计算/简单/概念/综合/作图/制表/识图题图片url
    private String imgUrl = "";
    //图片地址list
    private List<String> imgUrls = new ArrayList<>();
    //题目的所有答案
    private AnswerBean answer;
    //问题的类型
    private String quesType = "";
    //所有题目type
    private String[] typeNames = new String[]{"单选题", "填空题", "计算题", "简答题", "多选题", "概念题", "综合题", "作图题", "制表题", "识图题", "判断题"};
    private int pageIndex;
    /**
     * Set in onCreate from the option images: their count plus one for non-fill questions, 1 for
     * fill-in questions, and left at 0 for the sheet page.
     */
    private int optionCount;
    //用于显示WebView加载完返回的位置
    private Handler loadHandler;
    //声明WebView列表，用于方便销毁释放资源
    private List<WebView> webViews;
    //选择题选项ABCDEFGH..K
    private String[] optionLetters = new String[]{"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K"};
    //题干
    private WebView titleWebView;
    //题号+题目类型
    private TextView numTypeTv;
    //答题卡
    private SheetAdapter sheetAdapter;
    private List<SheetBean> sheetBeans;
    /**
     * Set once the view has been inflated and bound. Together with userVisible it decides when the
     * answer sheet may be loaded.
     */
    private boolean viewReady;
    protected boolean userVisible;

    /**
     * The -1 starting values for choiceIndex and judgeAnswer mean nothing is chosen yet, so the
     * build methods return no answer until the learner acts.
     */
    public UnAnswerFragment() {
        choiceViews = new ArrayList<>();
        choiceIndex = -1;
        fillAnswers = new ArrayList<>();
        judgeAnswer = -1;
        moreChecked = new ArrayList<>();
        //加载webView的handler
        loadHandler = new Handler() {
            // Each title or option WebView that finishes loading sends the fragment position here
            // as msg.what. This handler only passes the message to the base implementation.
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
            }
        };
        webViews = new ArrayList<>();
        sheetBeans = new ArrayList<>();
    }

    /**
     * The ApiClient is created here, with the host activity as its context, because uploads need
     * it. It exists before onCreateView binds any picture button.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (UnAnswerActivity) context;
        netClient = new ApiClient(activity);
    }

    /**
     * Arguments use the keys DATA for the question bean, POSITION for its 0-based index, and stuId
     * and examId for the ids that are sent with every upload.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            question = (QuestionBean) bundle.getSerializable("DATA");
            position = bundle.getInt("POSITION");
            studentId = bundle.getString("stuId");
            examId = bundle.getString("examId");
        }
        if (question != null) {
            Log.i("wabcdefg", "试题" + question.toString());
            //问题类型
            quesType = question.getQuesType();
            //选项数量
            if (!quesType.equals("-1"))
                if (!quesType.equals("2")) {
                    // optionCount is the number of option images plus one, so four options give 5.
                    // Fill-in questions get 1, and the sheet page ("-1") keeps the default 0.
                    if (question.getChoiceImgArr() != null) {
                        optionCount = question.getChoiceImgArr().size() + 1;
                    } else {
                        optionCount = 1;
                    }
                } else {
                    optionCount = 1;
                }
        }
    }

    /**
     * Drops queued option clicks and load reports so that no handler message runs against views
     * that no longer exist.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (choiceHandler != null) {
            choiceHandler.removeCallbacksAndMessages(null);
        }
        if (loadHandler != null) {
            loadHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Each recorded WebView is detached from its parent before destroy is called. A WebView that
     * already has no parent is skipped and is not destroyed here.
     */
    @Override
    public void onDestroy() {
        for (WebView webView : webViews) {
            if (webView != null) {
                //先为该webView分离父控件
                ViewGroup viewGroup = (ViewGroup) webView.getParent();
                if (viewGroup != null) {
                    viewGroup.removeView(webView);
                    //再释放资源
                    webView.destroy();
                }
            }
        }
        super.onDestroy();
    }

    /**
     * viewReady is set before the switch so that loadSheetIfReady can run from here when the sheet
     * page is already visible. If the page is not yet visible, the next setUserVisibleHint(true)
     * loads it. Question pages restore their saved answer instead.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(activity).inflate(R.layout.fragment_unanswer, null);

        initViews(view);
        viewReady = true;
        switch (quesType) {
            case "-1":
                loadSheetIfReady();
                break;
            default:
                fillSavedAnswer();
                break;
        }
        return view;
    }

    /**
     * Visibility may be reported before or after the view exists. Each report is recorded, and the
     * sheet reloads every time the page becomes visible with its view built, so its cells reflect
     * answers saved since it was last shown.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (this.getUserVisibleHint()) {
            userVisible = true;
        } else {
            userVisible = false;
        }
        loadSheetIfReady();
    }

    /**
     * Acts only for the sheet page. Question pages ignore visibility changes.
     */
    private void loadSheetIfReady() {
        if (userVisible && viewReady) {
            switch (quesType) {
                case "-1":
                    loadSheetState();
                    break;
            }
        }
    }

    //界面布局初始化：父布局+子布局
    private void initViews(View view) {
        //基础控件绑定
        bindBaseViews(view);
        //隐藏内容布局
        contentLayout.setVisibility(View.GONE);
        //Stub初始化
        switch (quesType) {
            // contentLayout stays hidden for every type except single and multiple choice, whose
            // option rows are added into it. The other types inflate their own ViewStub first and
            // then bind its views, so each bind call must come after its inflate.
            case "1":
                //单选题
                contentLayout.setVisibility(View.VISIBLE);
                addChoiceViews();
                break;
            case "2":
                //填空
                ViewStub fillViewStub = (ViewStub) view.findViewById(R.id.unanswer_viewstub_2);
                fillViewStub.inflate();
                bindFillViews(view);
                break;
            case "5":
                //多选
                contentLayout.setVisibility(View.VISIBLE);
                addMoreChoiceViews();
                break;
            case "3":
                //计算
                ViewStub calculateViewStub = (ViewStub) view.findViewById(R.id.unanswer_viewstub_3);
                calculateViewStub.inflate();
                bindCalculateViews(view);
                break;
            case "4":
                //简答
                ViewStub shortViewStub = (ViewStub) view.findViewById(R.id.unanswer_viewstub_4);
                shortViewStub.inflate();
                bindShortViews(view);
                break;
            case "6":
                //概念
                ViewStub conceptViewStub = (ViewStub) view.findViewById(R.id.unanswer_viewstub_6);
                conceptViewStub.inflate();
                bindConceptViews(view);
                break;
            case "7":
                //综合
                ViewStub integrateViewStub = (ViewStub) view.findViewById(R.id.unanswer_viewstub_7);
                integrateViewStub.inflate();
                bindIntegrateViews(view);
                break;
            case "8":
                //作图
                ViewStub drawViewStub = (ViewStub) view.findViewById(R.id.unanswer_viewstub_8);
                drawViewStub.inflate();
                bindDrawViews(view);
                break;
            case "9":
                //制表
                ViewStub tableViewStub = (ViewStub) view.findViewById(R.id.unanswer_viewstub_9);
                tableViewStub.inflate();
                bindTableViews(view);
                break;
            case "10":
                //识图
                ViewStub discernViewStub = (ViewStub) view.findViewById(R.id.unanswer_viewstub_10);
                discernViewStub.inflate();
                bindDiscernViews(view);
                break;
            case "11":
                //判断
                ViewStub judgeViewStub = (ViewStub) view.findViewById(R.id.unanswer_viewstub_11);
                judgeViewStub.inflate();
                bindJudgeViews(view);
                break;
            // The sheet page inflates the grid stub and sets up an empty adapter here. The cells
            // are filled later by loadSheetState.
            case "-1":
                //答题卡
                ViewStub choiceSheetViewStub = (ViewStub) view.findViewById(R.id.unanswer_viewstub_0);
                choiceSheetViewStub.inflate();
                bindChoiceSheet(view);
                break;
            default:
                break;
        }
    }

    //加载答题卡状态
    private void loadSheetState() {
        // Rebuilds the grid from scratch with one unanswered cell for each number from 1 to
        // position. For example, position 5 with saved qids 2 and 4 gives cells 1 to 5 with cells
        // 2 and 4 marked.
        if (sheetBeans.size() > 0) {
            sheetBeans.clear();
        }
        for (int i = 1; i <= position; i++) {
            sheetBeans.add(new SheetBean(i, false));
        }
        //查询数据库的备份答题
        AnswerDbHelper questionDbHelper = new AnswerDbHelper(activity);
        Cursor cursor = questionDbHelper.queryQidsByExam(examId);

        // Each qid the database holds for this exam marks cell qid - 1. A repeated qid marks the
        // same cell again, and a qid above position has no cell and is skipped.
        while (cursor.moveToNext()) {
            int qid = cursor.getInt(0);
            if (qid <= position) {
                if (sheetBeans.size() > 0) {
                    SheetBean sheetBean = new SheetBean(qid, true);
                    sheetBeans.remove(qid - 1);//修改状态必须这样做，先删除，再添加
                    sheetBeans.add(qid - 1, sheetBean);
                }
            }
        }
        // The cursor is closed before the list is handed to the adapter.
        cursor.close();
        sheetAdapter.setSheets(sheetBeans);
    }

    //重新进入时需要加载已经保存的答题和答题卡
    private void fillSavedAnswer() {
        //通过Activity中得到答案填充每一项
        AnswerBean savedAnswer = activity.loadAnswer(question.getId());
        if (savedAnswer != null) {
            Log.i("weeeeeeeeeeeeeee", "答案==" + savedAnswer.toString());
        }
        // Each branch restores only when the host returned a saved answer. When it returns null,
        // the defaults set up by initViews stay in place.
        switch (quesType) {
            case "1":
                //单选
                if (savedAnswer != null) {
                    // The saved value is the option index written by buildChoiceAnswer, such as
                    // "2" for the third option, so parsing it puts choiceIndex back and the
                    // matching row is highlighted. A non-numeric string throws
                    // NumberFormatException.
                    choiceIndex = Integer.valueOf(savedAnswer.getChoiceAnswer());
                    refreshSingleSelection();
                }
                break;
            case "5":
                //多选
                if (savedAnswer != null) {
                    moreChecked.clear();
                    //多选的答案解析
                    String moreAnswerStr = savedAnswer.getMoreChoiceAnswer();
                    moreAnswerStr = moreAnswerStr.replace("\\[", "").replace("\\]", "");
                    // buildMoreChoiceAnswer follows every flag with a comma when there are two or
                    // more options, as in "true,false,true,". String.split drops the trailing
                    // empty piece, giving three flags again, and Boolean.valueOf treats anything
                    // but "true" (in any case) as false.
                    String[] moreAnswerArray = moreAnswerStr.split(",");

                    for (String checkedFlag : moreAnswerArray) {
                        moreChecked.add(Boolean.valueOf(checkedFlag));
                    }
                    refreshMultiSelection();
                }
                break;
            case "2":
                //填空题
                if (savedAnswer != null) {
                    fillAnswers.clear();
                    // buildFillAnswer writes each blank as "<:text:>". So "<:x:><::><:y:>" splits
                    // on ":>" into "<:x", "<:" and "<:y", with the trailing empty piece dropped,
                    // and removing "<:" gives "x", "" and "y", keeping empty blanks in their
                    // places.
                    String[] fillPieces = savedAnswer.getFillAnswerStr().split(":>");
                    for (String itemStr : fillPieces) {
                        fillAnswers.add(itemStr.replace("<:", ""));
                    }
                    fillAdapter.setFillAnswers(fillAnswers);
                }
                break;
            case "3":
                //计算题
                if (savedAnswer != null) {
                    calculateEt.setText(savedAnswer.getCalcuateAnswerStr());
                    // Restores the server-relative picture path so a later getAnswer still sends
                    // it when the picture is not changed. isEmpty is called on it, so the saved
                    // bean must hold a non-null path.
                    imgUrl = savedAnswer.getImgUrl();
                    if (!imgUrl.isEmpty()) {
                        imgUrls.clear();
                        imgUrls.add(imgUrl);
                        // imgUrls is cleared and given just this one path, so the loop shows a
                        // single picture in the thumbnail. The thumbnail is not marked selected,
                        // so the picker's delete button stays hidden for it.
                        for (String url : imgUrls) {
                            showImage(url, calculateImg);
                        }
                    }
                }
                break;
            case "4":
                //简答
                if (savedAnswer != null) {
                    shortEt.setText(savedAnswer.getShortAnswerStr());
                    imgUrl = savedAnswer.getImgUrl();
                    if (!imgUrl.isEmpty()) {
                        imgUrls.clear();
                        imgUrls.add(imgUrl);
                        for (String url : imgUrls) {
                            showImage(url, shortImg);
                        }
                    }
                }
                break;
            case "6":
                //概念
                if (savedAnswer != null) {
                    conceptEt.setText(savedAnswer.getConceptAnswer());
                    imgUrl = savedAnswer.getImgUrl();
                    if (!imgUrl.isEmpty()) {
                        imgUrls.clear();
                        imgUrls.add(imgUrl);
                        for (String url : imgUrls) {
                            showImage(url, conceptImg);
                        }
                    }
                }
                break;
            case "7":
                //综合
                if (savedAnswer != null) {
                    integrateEt.setText(savedAnswer.getIntegrateAnswer());
                    imgUrl = savedAnswer.getImgUrl();
                    if (!imgUrl.isEmpty()) {
                        imgUrls.clear();
                        imgUrls.add(imgUrl);
                        for (String url : imgUrls) {
                            showImage(url, integrateImg);
                        }
                    }
                }
                break;
            case "8":
                //作图
                if (savedAnswer != null) {
                    drawEt.setText(savedAnswer.getDrawAnswer());
                    imgUrl = savedAnswer.getImgUrl();
                    if (!imgUrl.isEmpty()) {
                        imgUrls.clear();
                        imgUrls.add(imgUrl);
                        for (String url : imgUrls) {
                            showImage(url, drawImg);
                        }
                    }
                }
                break;
            case "9":
                //制表
                if (savedAnswer != null) {
                    tableEt.setText(savedAnswer.getTableAnswer());
                    imgUrl = savedAnswer.getImgUrl();
                    if (!imgUrl.isEmpty()) {
                        imgUrls.clear();
                        imgUrls.add(imgUrl);
                        for (String url : imgUrls) {
                            showImage(url, tableImg);
                        }
                    }
                }
                break;
            case "10":
                //识图
                if (savedAnswer != null) {
                    discernEt.setText(savedAnswer.getDiscernAnswer());
                    imgUrl = savedAnswer.getImgUrl();
                    if (!imgUrl.isEmpty()) {
                        imgUrls.clear();
                        imgUrls.add(imgUrl);
                        for (String url : imgUrls) {
                            showImage(url, discernImg);
                        }
                    }
                }
                break;
            case "11":
                //判断
                if (savedAnswer != null) {
                    // 0 selects the right layout and 1 the wrong one; any other number leaves both
                    // layouts unselected.
                    judgeAnswer = Integer.valueOf(savedAnswer.getJudgeAnswer());
                    rightLayout.setSelected(judgeAnswer == 0);
                    wrongLayout.setSelected(judgeAnswer == 1);
                }
                break;
            case "-1":
                //答题卡
                break;
            default:
                break;

        }
        //题目填充
        if (!quesType.equals("-1"))
            bindTitle();
    }

    /**
     * Saved answers hold paths relative to siteUrl, so the full address is built by simple
     * concatenation before loading.
     */
    private void showImage(String imagePath, ImageView imageView) {
        String imageUrl = ApiConfig.siteUrl + imagePath;
        ImageLoader.loadUrl(activity, imageUrl, imageView);
    }

    //返回当前格式化后的答案Bean
    public AnswerBean getAnswer() {
        // Each build method first sets answer to null and creates a bean only when the learner
        // entered something. An untouched question therefore returns null, never a bean left from
        // an earlier call. For the sheet page and unknown types no build runs, and answer stays
        // null because nothing else assigns it.
        switch (quesType) {
            case "1":
                buildChoiceAnswer();
                break;
            case "2":
                //填空题
                buildFillAnswer();
                break;
            case "5":
                //多选
                buildMoreChoiceAnswer();
                break;
            case "3":
                //计算题
                buildCalculateAnswer();
                break;
            case "4":
                //简答
                buildShortAnswer();
                break;
            case "6":
                //概念
                buildConceptAnswer();
                break;
            case "7":
                buildIntegrateAnswer();
                break;
            case "8":
                buildDrawAnswer();
                break;
            case "9":
                buildTableAnswer();
                break;
            case "10":
                buildDiscernAnswer();
                break;
            case "11":
                //判断
                buildJudgeAnswer();
                break;
            case "-1":
                break;
            default:
                break;

        }
        // The type code is set last, after the build, so every non-null bean carries quesType, for
        // example "11" for a true-or-false question.
        if (answer != null)
            answer.setType(quesType);
        return answer;
    }

    //基础控件初始化
    private void bindBaseViews(View view) {
        loadingLayout = (LinearLayout) view.findViewById(R.id.content_loading_root_layout);
        rootLayout = (LinearLayout) view.findViewById(R.id.root_layout);
        numTypeTv = (TextView) view.findViewById(R.id.num_type_tv);
        // The title WebView is recorded in webViews so that onDestroy can detach and destroy it.
        titleWebView = (WebView) view.findViewById(R.id.title_webview);
        //存储起来
        webViews.add(titleWebView);
        contentLayout = (LinearLayout) view.findViewById(R.id.content_layout);
    }

    //题目绑定方法
    private void bindTitle() {
        // The number is shown 1-based and the label is looked up by type code minus one, so
        // position 0 with quesType "5" shows "1、（多选题）". Only codes 1 to 11 fall inside typeNames.
        numTypeTv.setText((position + 1) + "、（" + typeNames[Integer.valueOf(quesType) - 1] + "）");
        CommonUtils.loadHtmlContent(titleWebView, question.getTitle());
        titleWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // Reports the fragment position on loadHandler once the title HTML has finished
                // loading.
                loadHandler.sendEmptyMessage(position);
            }
        });
    }

    //判断题
    private void bindJudgeViews(View view) {
        // Right and wrong act as a radio pair. Each click selects its own layout, deselects the
        // other, and records 0 for right or 1 for wrong.
        rightLayout = (LinearLayout) view.findViewById(R.id.right_layout);
        rightLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guard skips the work when the chosen layout is tapped again. Unlike single
                // choice, a true-or-false answer cannot be cleared once set.
                if (judgeAnswer != 0) {
                    rightLayout.setSelected(true);
                    wrongLayout.setSelected(false);
                    judgeAnswer = 0;
                }
            }
        });
        wrongLayout = (LinearLayout) view.findViewById(R.id.wrong_layout);
        wrongLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (judgeAnswer != 1) {
                    rightLayout.setSelected(false);
                    wrongLayout.setSelected(true);
                    judgeAnswer = 1;
                }
            }
        });
    }

    //构造判断答案
    private void buildJudgeAnswer() {
        answer = null;
        if (judgeAnswer >= 0) {
            AnswerBean judgeBean = new AnswerBean();
            // qid is the 1-based question number, position + 1, matching the numbering
            // loadSheetState uses when it maps qid to cell qid - 1.
            judgeBean.setQid(String.valueOf(position + 1));
            judgeBean.setJudgeAnswer(String.valueOf(judgeAnswer));
            answer = judgeBean;
        }
    }

    //制表题
    private void bindTableViews(View view) {
        tableEt = (EditText) view.findViewById(R.id.table_et);
        tableImg = (ImageView) view.findViewById(R.id.table_img);
        // A tap on the thumbnail goes to this fragment's onClick, which opens the picture picker.
        // The same wiring is used for every text-type question.
        tableImg.setOnClickListener(this);
    }

    private void buildTableAnswer() {
        answer = null;
        String tableAn = tableEt.getText().toString().trim();
        // A table answer exists when either the trimmed text or an uploaded picture path is
        // present. A picture alone gives a bean with empty text.
        if (!imgUrl.isEmpty() || !tableAn.isEmpty()) {
            AnswerBean tableBean = new AnswerBean();
            tableBean.setTableAnswer(tableAn);
            tableBean.setQid(String.valueOf(position + 1));
            tableBean.setImgUrl(imgUrl);
            answer = tableBean;
        }
    }

    //作图题
    private void bindDrawViews(View view) {
        drawEt = (EditText) view.findViewById(R.id.draw_et);
        drawImg = (ImageView) view.findViewById(R.id.draw_img);
        drawImg.setOnClickListener(this);
    }

    private void buildDrawAnswer() {
        answer = null;
        String drawAn = drawEt.getText().toString().trim();
        if (!imgUrl.isEmpty() || !drawAn.isEmpty()) {
            AnswerBean drawBean = new AnswerBean();
            drawBean.setDrawAnswer(drawAn);
            drawBean.setQid(String.valueOf(position + 1));
            drawBean.setImgUrl(imgUrl);
            answer = drawBean;
        }
    }

    //综合题
    private void bindIntegrateViews(View view) {
        integrateEt = (EditText) view.findViewById(R.id.integrate_et);
        integrateImg = (ImageView) view.findViewById(R.id.integrate_img);
        integrateImg.setOnClickListener(this);
    }

    private void buildIntegrateAnswer() {
        answer = null;
        String integrateAn = integrateEt.getText().toString().trim();
        if (!integrateAn.isEmpty() || !imgUrl.isEmpty()) {
            AnswerBean integrateBean = new AnswerBean();
            integrateBean.setIntegrateAnswer(integrateAn);
            integrateBean.setQid(String.valueOf(position + 1));
            integrateBean.setImgUrl(imgUrl);
            answer = integrateBean;
        }
    }

    //概念题
    private void bindConceptViews(View view) {
        conceptEt = (EditText) view.findViewById(R.id.concept_et);
        conceptImg = (ImageView) view.findViewById(R.id.concept_img);
        conceptImg.setOnClickListener(this);
    }

    private void buildConceptAnswer() {
        answer = null;
        String conceptAn = conceptEt.getText().toString().trim();
        if (!conceptAn.isEmpty() || !imgUrl.isEmpty()) {
            AnswerBean conceptBean = new AnswerBean();
            conceptBean.setConceptAnswer(conceptAn);
            conceptBean.setQid(String.valueOf(position + 1));
            conceptBean.setImgUrl(imgUrl);
            answer = conceptBean;
        }
    }

    //简答题
    private void bindShortViews(View view) {
        shortEt = (EditText) view.findViewById(R.id.short_et);
        shortImg = (ImageView) view.findViewById(R.id.short_img);
        shortImg.setOnClickListener(this);
    }

    private void buildShortAnswer() {
        answer = null;
        String shortAn = shortEt.getText().toString().trim();
        if (!shortAn.isEmpty() || !imgUrl.isEmpty()) {
            AnswerBean shortBean = new AnswerBean();
            shortBean.setShortAnswerStr(shortAn);
            shortBean.setQid(String.valueOf(position + 1));
            shortBean.setImgUrl(imgUrl);
            answer = shortBean;
        }
    }

    //计算题
    private void bindCalculateViews(View view) {
        calculateEt = (EditText) view.findViewById(R.id.calculate_et);
        calculateImg = (ImageView) view.findViewById(R.id.calculate_img);
        calculateImg.setOnClickListener(this);
    }

    private void buildCalculateAnswer() {
        answer = null;
        String calculateAn = calculateEt.getText().toString().trim();
        // Whitespace-only text counts as empty after the trim, so the bean needs real text or an
        // uploaded picture. Both are stored together with the 1-based qid.
        if (!calculateAn.isEmpty() || !imgUrl.isEmpty()) {
            AnswerBean calculateBean = new AnswerBean();
            calculateBean.setCalcuateAnswerStr(calculateAn);
            calculateBean.setQid(String.valueOf(position + 1));
            calculateBean.setImgUrl(imgUrl);
            answer = calculateBean;
        }
    }

    //识图题
    public void bindDiscernViews(View view) {
        discernEt = (EditText) view.findViewById(R.id.discern_et);
        discernImg = (ImageView) view.findViewById(R.id.discern_img);
        discernImg.setOnClickListener(this);
    }

    private void buildDiscernAnswer() {
        answer = null;
        String discernAn = discernEt.getText().toString().trim();
        // Same rule as the other text types: text or a picture path is enough, and an empty imgUrl
        // is stored as it is alongside the text.
        if (!discernAn.isEmpty() || !imgUrl.isEmpty()) {
            AnswerBean discernBean = new AnswerBean();
            discernBean.setDiscernAnswer(discernAn);
            discernBean.setQid(String.valueOf(position + 1));
            discernBean.setImgUrl(imgUrl);
            answer = discernBean;
        }
    }

    //构造多选答案
    private void buildMoreChoiceAnswer() {
        // The loop only checks whether any flag is true. At the first true it serialises the whole
        // list and stops, so with nothing checked answer stays null.
        answer = null;
        //检测是否有被选择的
        for (Boolean checked : moreChecked) {
            if (checked) {
                AnswerBean moreChoiceBean = new AnswerBean();
                StringBuilder sb = new StringBuilder();
                int i = 0, count = moreChecked.size();
                while (i < count) {
                    sb.append(String.valueOf(moreChecked.get(i)));
                    // The test compares the constant 1 with count, so with two or more options
                    // every flag, the last included, gets a comma: [true,false,true] becomes
                    // "true,false,true,". A single option gives "true" on its own.
                    if (1 < count) {
                        sb.append(",");
                    }
                    i++;
                }
                moreChoiceBean.setQid(String.valueOf(position + 1));
                moreChoiceBean.setMoreChoiceAnswer(sb.toString());
                answer = moreChoiceBean;
                break;
            }
        }
    }

    //答题卡绑定
    private void bindChoiceSheet(View view) {
        // The adapter starts empty. Cells appear only when loadSheetState runs, and that needs the
        // page to be visible.
        sheetGrid = (GridView) view.findViewById(R.id.sheet_gv);
        if (sheetBeans.size() > 0)
            sheetBeans.clear();
        sheetAdapter = new SheetAdapter(activity);
        sheetGrid.setAdapter(sheetAdapter);
        sheetGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.w("xxy", "onItemClick: ====进入======" + position);
                // The grid index is 0-based (this parameter shadows the position field), so
                // tapping the first cell posts SendBean(0) to the default EventBus for its
                // subscribers.
                EventBus.getDefault().post(new SendBean(position));
            }
        });
    }

    //填空题布局初始化
    private void bindFillViews(View view) {
        fillListView = (ListView) view.findViewById(R.id.fill_lv);
        fillAnswers.clear();
        // Only the size of getTiankongCount is used: one empty string is added per element. A null
        // list gives no blanks.
        List<String> count = question.getTiankongCount();
        if (count != null) {
            for (int i = 0, size = count.size(); i < size; i++) {
                fillAnswers.add("");
            }
        }
        fillAdapter = new FillOptionAdapter(activity);
        fillListView.setAdapter(fillAdapter);
        //ListView的每一项分别对应一个EditText，当ListView中EditText更新时需要同步fillAnswers，这里fillAnswers已经是完整集
        fillAdapter.setFillAnswers(fillAnswers);
    }

    //构造填空题答案
    private void buildFillAnswer() {
        List<String> filterFillAns = new ArrayList<>();
        fillAnswers.clear();
        //过滤去空，先获取所有填空子项
        answer = null;
        // Answers are read from the adapter, which keeps every row's text, also of rows scrolled
        // out of view; not from fillAnswers. If every row is empty after trimming, the answer
        // stays null.
        int fillCount = fillAdapter.getCount();
        for (int i = 0; i < fillCount; i++) {
            //先过滤没有的答案，有的答案加入List
            String trimStr = ((String) fillAdapter.getItem(i)).trim();
            if (!trimStr.isEmpty()) {
                filterFillAns.add(trimStr);
            }
        }
        //当有答案项时才写入数据
        if (filterFillAns.size() > 0) {
            // Every row is written, empty ones too, so the order of blanks survives. Rows "x", ""
            // and " y " become "<:x:><::><:y:>", which fillSavedAnswer splits back into three
            // entries.
            StringBuilder fillSb = new StringBuilder();
            fillCount = fillAdapter.getCount();
            for (int i = 0; i < fillCount; i++) {
                fillSb.append("<:");
                fillSb.append(((String) fillAdapter.getItem(i)).trim());
                fillSb.append(":>");
            }

            AnswerBean fillBean = new AnswerBean();
            fillBean.setQid(String.valueOf(position + 1));
            fillBean.setFillAnswerStr(fillSb.toString());
            answer = fillBean;
        }
    }

    //构造单选题答案
    private void buildChoiceAnswer() {
        // choiceIndex is the 0-based option index, or -1 when nothing is chosen or the choice was
        // tapped off. It is stored as text, so option A is "0".
        answer = null;
        if (choiceIndex >= 0) {
            AnswerBean answerBean = new AnswerBean();
            answerBean.setQid(String.valueOf(position + 1));
            answerBean.setChoiceAnswer(String.valueOf(choiceIndex));
            answer = answerBean;
        }
    }

    @Override
    public void onClick(View v) {
        // Every picture thumbnail opens the same picker. The EditText passed in only supplies the
        // window token used to hide the keyboard.
        switch (v.getId()) {
            case R.id.calculate_img:
                //计算题
                showPickDialog(calculateEt);
                break;
            case R.id.short_img:
                //简答题
                showPickDialog(shortEt);
                break;
            case R.id.concept_img:
                //概念题
                showPickDialog(conceptEt);
                break;
            case R.id.integrate_img:
                //综合题
                showPickDialog(integrateEt);
                break;
            case R.id.draw_img:
                //作图题
                showPickDialog(drawEt);
                break;
            case R.id.table_img:
                //制表题
                showPickDialog(tableEt);
                break;
            case R.id.discern_img:
                //识图题
                showPickDialog(discernEt);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 结果码为取消时
        if (resultCode == Activity.RESULT_CANCELED) {
            // A cancelled result from either the album or the camera only shows a toast, leaving
            // the current picture and imgUrl unchanged.
            CommonUtils.showToast(activity, "取消操作");
        } else {
            switch (requestCode) {
                case pickRequestCode:
                    //相册选择返回
                    if (data != null) {
                        String realPath = "";
                        String scheme = data.getScheme();
                        // A file URI already holds the path, while a content URI is resolved
                        // through the MediaStore DATA column. Any other scheme leaves realPath
                        // empty, and uploadImage then shows its bad-path toast.
                        if (ContentResolver.SCHEME_FILE.equals(scheme)) {
                            realPath = data.getData().getPath();
                        } else //判断是够是内容提供者的方式
                            if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
                                String[] proj = {MediaStore.Images.Media.DATA};

                                Uri uri = data.getData();

                                //使用加载器加载cursor
                                CursorLoader loader = new CursorLoader(activity, uri, proj, null, null, null);

                                // loadInBackground runs the query synchronously on the calling
                                // thread and returns the cursor directly, without going through a
                                // LoaderManager.
                                Cursor cursor = loader.loadInBackground();

                                int columnIndex = cursor.getColumnIndex(proj[0]);

                                cursor.moveToFirst();

                                realPath = cursor.getString(columnIndex);

                                cursor.close();
                            }
                        uploadImage(realPath);
                    }
                    break;
                case cameraRequestCode:
                    //摄像机自动保存图片
                    if (new File(cameraPath).exists()) {
                        uploadImage(cameraPath);
                    }
                    break;
            }
        }
    }

    //更新缩略图显示
    private void refreshImage(String path, int result) {
        // A result of 0 removes the picture: imgUrl is cleared so the next answer has none, and
        // the thumbnail goes back to the add icon, unselected. Any other result shows the local
        // file and marks the thumbnail selected, which is what lets showPickDialog offer the
        // delete button; imgUrl itself was already set by the upload callback.
        if (result == 0)
            imgUrl = "";
        switch (quesType) {
            case "3":
                //计算题
                if (result == 0) {
                    calculateImg.setSelected(false);
                    ImageLoader.loadResource(activity, R.drawable.icon_addpic_focused, calculateImg);
                } else {
                    calculateImg.setSelected(true);
                    ImageLoader.loadUrl(activity, "file:///" + path, calculateImg);
                }
                break;
            case "4":
                //简答题
                if (result == 0) {
                    shortImg.setSelected(false);
                    ImageLoader.loadResource(activity, R.drawable.icon_addpic_focused, shortImg);
                } else {
                    shortImg.setSelected(true);
                    ImageLoader.loadUrl(activity, "file:///" + path, shortImg);
                }
                break;
            case "6":
                //概念题
                if (result == 0) {
                    conceptImg.setSelected(false);
                    ImageLoader.loadResource(activity, R.drawable.icon_addpic_focused, conceptImg);
                } else {
                    conceptImg.setSelected(true);
                    ImageLoader.loadUrl(activity, "file:///" + path, conceptImg);
                }
                break;
            case "7":
                //综合题
                if (result == 0) {
                    integrateImg.setSelected(false);
                    ImageLoader.loadResource(activity, R.drawable.icon_addpic_focused, integrateImg);
                } else {
                    integrateImg.setSelected(true);
                    ImageLoader.loadUrl(activity, "file:///" + path, integrateImg);
                }
                break;
            case "8":
                //作图题
                if (result == 0) {
                    drawImg.setSelected(false);
                    ImageLoader.loadResource(activity, R.drawable.icon_addpic_focused, drawImg);
                } else {
                    drawImg.setSelected(true);
                    ImageLoader.loadUrl(activity, "file:///" + path, drawImg);
                }
                break;
            case "9":
                //制表题
                if (result == 0) {
                    tableImg.setSelected(false);
                    ImageLoader.loadResource(activity, R.drawable.icon_addpic_focused, tableImg);
                } else {
                    tableImg.setSelected(true);
                    ImageLoader.loadUrl(activity, "file:///" + path, tableImg);
                }
                break;
            case "10":
                //识图题
                if (result == 0) {
                    discernImg.setSelected(false);
                    ImageLoader.loadResource(activity, R.drawable.icon_addpic_focused, discernImg);
                } else {
                    discernImg.setSelected(true);
                    ImageLoader.loadUrl(activity, "file:///" + path, discernImg);
                }
                break;
        }
    }

    //上传图片
    private void uploadImage(final String path) {
        // A null or empty path, such as one from an unknown URI scheme, is rejected with a toast
        // before any request is built.
        if (path != null && path.length() > 0) {
            String urlString = ApiConfig.uploadPictureUrl;

            RequestParams params = new RequestParams();
            params.put("studentId", studentId);
            params.put("examId", examId);
            // The request ties the picture to this student, exam and question id. The question id
            // here is the bean's own id, not the 1-based qid.
            params.put("questionId", question.getId());

            // Exceptions while compressing the file or starting the request are caught below and
            // shown as an upload failure. Errors reported by the server arrive through the
            // callback instead.
            try {
                // A copy compressed with bounds 480 and 800 is attached, so the picked image at
                // path is left as it is.
                File compressed = ImageUtils.compressImageFile(path, 480, 800);

                params.putFile("file", compressed);

                //文件上传
                netClient.post(urlString, params, new ResponseCallback() {
                    @Override
                    public void onSuccess(String response) {
                        super.onSuccess(response);

                        try {
                            //判断网络返回
                            if (response != null) {
                                // getDataJson and getMessage are read from the same shared parser
                                // instance right after parseResponse. Status codes other than 1,
                                // 110, 0 and 4 give no feedback at all.
                                switch (ResponseParser.getInstance().parseResponse(response)) {
                                    case 1://网络连接成功
                                        List<ImgBean> images = JSON.parseArray(ResponseParser.getInstance().getDataJson(), ImgBean.class);
                                        if (images.size() > 0) {
                                            //成功,刷新图片
                                            imgUrl = images.get(0).getFileurl();
                                            refreshImage(path, 1);
                                            CommonUtils.showToast(activity, "图片上传成功");
                                        } else {
                                            CommonUtils.showToast(activity, "图片上传失败");
                                        }
                                        break;
                                    // Codes 110 and 4 both show a message and then log out and
                                    // restart through LoginActivity.
                                    case 110://用户不存在
                                        CommonUtils.showToast(activity, "用户不存在");
                                        //返回重新登录
                                        LoginActivity.logoutAndRestart(activity);
                                        break;
                                    case 0:
                                        CommonUtils.showToast(activity, ResponseParser.getInstance().getMessage());
                                        break;
                                    case 4:
                                        CommonUtils.showToast(activity, ResponseParser.getInstance().getMessage());
                                        //提示需要重新登录
                                        LoginActivity.logoutAndRestart(activity);
                                        break;
                                }
                            } else {
                                // A null body and any exception thrown while parsing, such as a
                                // data field that is not a JSON array, end in the same
                                // server-error message.
                                CommonUtils.showServerError(activity, "链接服务器错误，请重试");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            CommonUtils.showServerError(activity, "链接服务器错误，请重试");
                        }
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        // Transport failures show the content text supplied by the client. Any
                        // exception while showing it is only printed.
                        super.onFailure(error, content);

                        try {
                            CommonUtils.showServerError(activity, content);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                CommonUtils.showToast(activity, "图片上传失败");
            }
        } else {
            CommonUtils.showToast(activity, "图片路径有问题");
        }
    }

    //显示选择器
    private void showPickDialog(EditText editText) {
        //隐藏软键盘
        InputMethodManager inputManager = (InputMethodManager) (activity.getSystemService(Context.INPUT_METHOD_SERVICE));
        // The keyboard is hidden first so that it does not cover the popup.
        inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);

        // The popup and its buttons are built once and reused. delBtn is kept in a field because
        // its visibility is set again on every call.
        if (pickPopup == null) {
            View view = LayoutInflater.from(activity).inflate(R.layout.layout_select_pic, null);
            Button albumBtn = (Button) view.findViewById(R.id.album_btn);
            Button cameraBtn = (Button) view.findViewById(R.id.camera_btn);
            Button cancelBtn = (Button) view.findViewById(R.id.cancel_btn);
            delBtn = (Button) view.findViewById(R.id.del_btn);
            albumBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Picks from external images. startActivityForResult is the fragment's own, so
                    // the result with pickRequestCode comes back to this fragment's
                    // onActivityResult.
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    intent.setType("image/*");
                    //不返回数据
                    intent.putExtra("return-data", false);
                    //跳转流程
                    startActivityForResult(intent, pickRequestCode);
                    pickPopup.dismiss();
                }
            });
            cameraBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //拍照流程
                    //清空
                    cameraPath = "";
                    //临时目录图片
                    cameraPath = ApiConfig.tempDirectory + System.currentTimeMillis() + ".jpg";

                    // Each tap chooses a new name under tempDirectory from the current time in
                    // milliseconds, so an earlier photo is not overwritten. The name is passed as
                    // EXTRA_OUTPUT only when external storage is mounted.
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                    if (ImageUtils.isExternalStorageMounted()) {
                        //sd卡存在
                        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                                Uri.fromFile(new File(cameraPath)));
                    }
                    startActivityForResult(intent, cameraRequestCode);
                    pickPopup.dismiss();
                }
            });
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pickPopup.dismiss();
                }
            });
            // Delete only resets the thumbnail and clears imgUrl locally. Nothing is sent to the
            // server.
            delBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pickPopup.dismiss();
                    refreshImage("", 0);
                }
            });
            // The popup covers the whole window, takes focus, and is given a background drawable
            // so that outside touches and the back key can close it.
            pickPopup = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

            pickPopup.setAnimationStyle(R.style.anim_bottom_pop);
            pickPopup.setFocusable(true);
            pickPopup.setBackgroundDrawable(new BitmapDrawable());
            pickPopup.setOutsideTouchable(true);
        }

        //是否显示删除按钮
        boolean delShow = false;
        // The delete button shows only when this type's thumbnail is selected. Only refreshImage
        // selects it, after a successful upload, so a picture restored by fillSavedAnswer does not
        // show the button.
        switch (quesType) {
            case "3":
                //计算题
                delShow = calculateImg.isSelected();
                break;
            case "4":
                //简答题
                delShow = shortImg.isSelected();
                break;
            case "6":
                //概念题
                delShow = conceptImg.isSelected();
                break;
            case "7":
                //综合题
                delShow = integrateImg.isSelected();
                break;
            case "8":
                //作图题
                delShow = drawImg.isSelected();
                break;
            case "9":
                //制表题
                delShow = tableImg.isSelected();
                break;
            case "10":
                //识图题
                delShow = discernImg.isSelected();
                break;
        }
        delBtn.setVisibility(delShow ? View.VISIBLE : View.GONE);

        // rootLayout only anchors the popup to the window; the popup itself appears at the bottom.
        pickPopup.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
    }

    //单选和操作-----------------------------------------------------------------
    private int clickedIndex = -1;

    //选项添加
    private void addChoiceViews() {
        // Adds one row per option HTML into contentLayout in order, so row i in choiceViews is
        // option optionLetters[i]. Single choice leaves moreChecked untouched.
        List<String> choiceImages = question.getChoiceImgArr();
        if (choiceImages != null) {
            if (choiceViews.size() > 0) {
                choiceViews.clear();
            }
            for (int i = 0, len = choiceImages.size(); i < len; i++) {
                View choiceItem = createChoiceItem(choiceImages.get(i), i);

                contentLayout.addView(choiceItem);

                choiceViews.add(choiceItem);
            }
        }
    }

    /**
     * Option taps arrive here with the option index as msg.what, queued on the looper of the
     * thread that created the fragment, so selection changes run after the click returns. The
     * field is set before the constructor body runs.
     */
    private Handler choiceHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            //msg is Selected Index
            int selectedIndex = msg.what;

            // Single choice toggles. With choiceIndex at 2, tapping option 2 clears it to -1,
            // while tapping option 0 moves it to 0.
            switch (quesType) {
                case "1":
                    //单选
                    if (choiceIndex != selectedIndex) {
                        choiceIndex = selectedIndex;
                    } else {
                        choiceIndex = -1;
                    }
                    refreshSingleSelection();
                    break;
                case "5":
                    //多选
                    //更新选择状态
                    if (moreChecked.get(selectedIndex)) {
                        // The flag at the index is flipped by removing it and inserting the
                        // opposite value, which keeps the list length. [false,true,false] with
                        // index 1 tapped becomes [false,false,false].
                        moreChecked.remove(selectedIndex);
                        moreChecked.add(selectedIndex, false);
                    } else {
                        moreChecked.remove(selectedIndex);
                        moreChecked.add(selectedIndex, true);
                    }
                    refreshMultiSelection();
                    break;
            }
        }
    };

    //htmlDataStr;return itemLayout with web;
    private View createChoiceItem(String htmlDataStr, int index) {
        //Inflate Item View
        View itemView = LayoutInflater.from(activity).inflate(R.layout.item_webview, null);
        // The tag holds the option index that the click listener reads back. optionLetters has 11
        // entries, so index must stay below 11.
        itemView.setTag(index);
        XWebView itemWebView = (XWebView) itemView.findViewById(R.id.item_wb);

        //存储选项的WebView，便于销毁时释放资源
        webViews.add(itemWebView);
        // Option WebViews report their load on loadHandler with the fragment position, just like
        // the title does.
        itemWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                loadHandler.sendEmptyMessage(position);
            }
        });
        //选项字母
        ((TextView) itemView.findViewById(R.id.letter_tv)).setText(optionLetters[index]);
        // Clicks only forward the tag index to choiceHandler, which applies the single or multiple
        // choice rule for quesType.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickedIndex = (int) v.getTag();
                choiceHandler.sendEmptyMessage(clickedIndex);
            }
        });
        // The HTML is loaded after the WebViewClient is set, so onPageFinished is reported through
        // that client.
        CommonUtils.loadHtmlContent(itemWebView, htmlDataStr);
        return itemView;
    }

    /**
     * Selects only the row whose index equals choiceIndex, so -1 deselects every row.
     */
    private void refreshSingleSelection() {
        int itemCount = choiceViews.size();
        for (int i = 0; i < itemCount; i++) {
            choiceViews.get(i).setSelected(i == choiceIndex);
        }
    }

    /**
     * Copies each flag onto the row with the same index. One flag is read per row, so moreChecked
     * must hold at least as many entries as choiceViews; an empty list changes nothing.
     */
    private void refreshMultiSelection() {
        if (moreChecked.size() > 0) {
            int count = choiceViews.size();
            for (int i = 0; i < count; i++) {
                choiceViews.get(i).setSelected(moreChecked.get(i));
            }
        }
    }

    //多选题布局初始化
    private void addMoreChoiceViews() {
        // Every option starts unchecked, so moreChecked and choiceViews grow together and have
        // equal length before any saved answer is applied.
        moreChecked.clear();
        choiceViews.clear();
        //添加多选题初始化
        List<String> choiceImages = question.getChoiceImgArr();
        if (choiceImages != null) {
            for (int i = 0, len = choiceImages.size(); i < len; i++) {
                //默认未选中
                moreChecked.add(false);
                View choiceItem = createChoiceItem(choiceImages.get(i), i);

                contentLayout.addView(choiceItem);

                choiceViews.add(choiceItem);
            }
        }
    }
}
