/*
 * Shows one page of a question review screen, chosen by the POSITION argument. At -1 it takes a
 * list of marking results and fills an answer-sheet grid whose cells send the host activity to a
 * page. Any other position takes one question: it renders the title, reference answer and analysis
 * in WebViews, then inflates the ViewStub for the question's type and marks the user's answers
 * from the answers list. onCreate must parse the arguments before onCreateView builds the views
 * from them. WebViews are recorded in webViews so onDestroy can detach and destroy them.
 */
package com.renvavel.questionbank.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renvavel.questionbank.R;
import com.renvavel.questionbank.activity.AnswerActivity;
import com.renvavel.questionbank.adapter.SheetAdapter;
import com.renvavel.questionbank.adapter.StringOptionAdapter;
import com.renvavel.questionbank.bean.QuestionBean;
import com.renvavel.questionbank.bean.SheetBean;
import com.renvavel.questionbank.bean.ShowResultBean;
import com.renvavel.questionbank.util.CommonUtils;
import com.renvavel.questionbank.view.XWebView;

import java.util.ArrayList;
import java.util.List;

public class AnswerFragment extends BaseFragment {

    /**
     * Set in onAttach by casting the host, so the fragment can only be attached to an
     * AnswerActivity; it supplies the context for inflating and the goToPage navigation.
     */
    private AnswerActivity activity;
    /**
     * Stays null on the results page (position -1) and is set only when a question is passed.
     */
    private QuestionBean question;
    private ListView fillListView;
    private SheetAdapter sheetAdapter;
    private GridView sheetGrid;
    // position 为 -1 时显示的批阅结果
    private List<ShowResultBean> results = new ArrayList<>();
    // 设置答题卡
    private List<SheetBean> sheets = new ArrayList<>();
    private List<WebView> webViews = new ArrayList<>();
    /**
     * -1 selects the results page. Otherwise it is the question's zero-based index, shown as index
     * + 1 in the heading and sent as the message code when a WebView finishes loading.
     */
    private int position = -1;
    private LinearLayout contentLoadingRootLayout;
    private TextView numTypeTv;
    private WebView titleWebView;
    private TextView answerTv;
    private LinearLayout contentLayout;
    private TextView answerTypeTv;
    private WebView answerWebView;
    private TextView analysisTv;
    private WebView analysisWebView;


    /**
     * Question type code "1" to "11". bindQuestion uses it to pick a ViewStub and, minus one, as
     * the index into typeNames.
     */
    private String quesType = "";
    private String[] typeNames = new String[]{"单选题", "填空题", "计算题", "简答题", "多选题", "概念题", "综合题", "作图题", "制表题", "识图题", "判断题"};
    /**
     * The user's answers copied from the question: a letter per pick for choice types, 正确 or 错误
     * for judge questions, and HTML for written types, where only the first entry is shown.
     */
    private List<String> answers = new ArrayList<>();
    private TextView shortTv;
    private WebView shortWebView;
    private TextView conceptTv;
    private WebView conceptWebView;
    private TextView integrateTv;
    private WebView integrateWebView;
    private TextView drawTv;
    private WebView drawWebView;
    private TextView tableTv;
    private WebView tableWebView;
    private TextView discernTv;
    private WebView discernWebView;
    private LinearLayout rightLayout;
    private LinearLayout wrongLayout;
    private TextView calculateTv;
    private WebView calculateWebView;
    private StringOptionAdapter fillAdapter;
    /**
     * Option labels by choice index. createChoiceItem indexes this array directly, so at most 11
     * choices can be labelled.
     */
    private String[] letters = new String[]{"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K"};
    private int index = 0;
    private int optionCount = 0;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (AnswerActivity) activity;

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // A missing POSITION reads as 0, so a bundle without it is treated as the first
            // question.
            position = arguments.getInt("POSITION");
            if (position == -1) {
                results.clear();
                // The unchecked cast requires DATA to hold a List of ShowResultBean on this path.
                results.addAll((List<ShowResultBean>) arguments.getSerializable("DATA"));
            } else {
                // On this path DATA must hold a single QuestionBean.
                question = (QuestionBean) arguments.getSerializable("DATA");
            }
            // On the results path question stays null, so this block runs only for a question
            // page.
            if (question != null) {
                quesType = question.getQuesType();
                // Example: a question with 4 choice images gives optionCount 7. A fill-in question
                // (type "2") or one with no image list gives 3.
                if (!quesType.equals("2"))
                    if (question.getChoiceImgArr() != null)
                        optionCount = question.getChoiceImgArr().size() + 3;
                    else
                        optionCount = 3;
                else
                    optionCount = 3;
                answers.clear();
                // Left empty when the question has no answers, and the view builders then show
                // nothing for the user's answer.
                if (question.getAnswerArr() != null && question.getAnswerArr().size() > 0) {
                    answers.addAll(question.getAnswerArr());
                }
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View parentView = LayoutInflater.from(activity).inflate(R.layout.fragment_answer, null);
        // -1 builds the results sheet; any other value builds the question detail.
        switch (position) {
            case -1:
                initBaseViews(parentView);
                break;
            default:
                initAnswerViews(parentView);
        }
        return parentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops messages still queued from WebView page-finished callbacks once the views are
        // gone.
        if (messageHandler != null) messageHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroy() {
        // Each recorded WebView that is still in a parent is removed from it and destroyed; one
        // already detached is left as it is.
        for (WebView webView : webViews) {
            if (webView != null) {
                ViewGroup parent = (ViewGroup) webView.getParent();
                if (parent != null) {
                    parent.removeView(webView);
                    webView.destroy();
                }
            }
        }
        super.onDestroy();
    }

    /**
     * On the results page every question widget is hidden, leaving only the answer sheet. The
     * WebViews are still recorded so onDestroy handles them.
     */
    private void initBaseViews(View view) {
        contentLoadingRootLayout = (LinearLayout) view.findViewById(R.id.content_loading_root_layout);
        numTypeTv = (TextView) view.findViewById(R.id.num_type_tv);
        numTypeTv.setVisibility(View.GONE);
        titleWebView = (WebView) view.findViewById(R.id.title_webview);
        titleWebView.setVisibility(View.GONE);
        webViews.add(titleWebView);
        contentLayout = (LinearLayout) view.findViewById(R.id.content_layout);
        contentLayout.setVisibility(View.GONE);
        answerTv = (TextView) view.findViewById(R.id.answer_tv);
        answerTv.setVisibility(View.GONE);
        answerWebView = (WebView) view.findViewById(R.id.answer_webview);
        answerWebView.setVisibility(View.GONE);
        webViews.add(answerWebView);
        analysisTv = (TextView) view.findViewById(R.id.analysis_tv);
        analysisTv.setVisibility(View.GONE);
        analysisWebView = (WebView) view.findViewById(R.id.analysis_webview);
        analysisWebView.setVisibility(View.GONE);
        webViews.add(analysisWebView);
        answerTypeTv = (TextView) view.findViewById(R.id.answer_type_tv);
        initSheetView(view);
    }
    /**
     * Inflates the sheet stub and builds one numbered cell per marking result, in list order
     * starting at 1.
     */
    private void initSheetView(View view){
        Log.w("xxy", "initShowView:------进入---------- " );
        ViewStub viewStub = (ViewStub) view.findViewById(R.id.answer_viewstub_0);
        viewStub.inflate();
        sheetGrid = (GridView) view.findViewById(R.id.show_gv);
        sheetAdapter = new SheetAdapter(activity);
        sheetGrid.setAdapter(sheetAdapter);
        sheetGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.w("xxy", "onItemClick: =============="+position);
                // The click parameter shadows the field, so this is the tapped cell index: the
                // first cell (0) opens page 1.
                activity.goToPage(position+1);
            }
        });
        sheets.clear();
        int i = 1;
        for (ShowResultBean bean : results) {
            // A cell counts as correct only when its result flag is exactly "1".
            sheets.add(new SheetBean(i, bean.getIsCorrent().equals("1")));
            i++;
        }
        sheetAdapter.setSheets(sheets);
    }

    /**
     * Builds the question page. Each of the three shared WebViews reports page-finished to
     * messageHandler with the field position, and bindQuestion then fills them.
     */
    private void initAnswerViews(View view) {
        contentLoadingRootLayout = (LinearLayout) view.findViewById(R.id.content_loading_root_layout);
        numTypeTv = (TextView) view.findViewById(R.id.num_type_tv);
        titleWebView = (WebView) view.findViewById(R.id.title_webview);
        webViews.add(titleWebView);
        titleWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                messageHandler.sendEmptyMessage(position);
            }
        });
        contentLayout = (LinearLayout) view.findViewById(R.id.content_layout);
        answerTv = (TextView) view.findViewById(R.id.answer_tv);
        answerWebView = (WebView) view.findViewById(R.id.answer_webview);
        webViews.add(answerWebView);
        answerWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                messageHandler.sendEmptyMessage(position);
            }
        });
        analysisTv = (TextView) view.findViewById(R.id.analysis_tv);
        analysisWebView = (WebView) view.findViewById(R.id.analysis_webview);
        webViews.add(analysisWebView);
        analysisWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                messageHandler.sendEmptyMessage(position);
            }
        });
        answerTypeTv = (TextView) view.findViewById(R.id.answer_type_tv);
        bindQuestion(view);
    }

    /**
     * Receives the empty messages sent when any WebView here finishes a page. The message code is
     * the page position, and handling is left to Handler's default.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * Builds one option row: a letter label from letters[index], HTML content loaded into its
     * WebView, and both the letter and its icon selected when index equals answerIndex. Passing -1
     * as answerIndex highlights nothing.
     */
    private View createChoiceItem(String choiceImgUrl, int index,int answerIndex) {
        View item = LayoutInflater.from(activity).inflate(R.layout.item_webview, null);
        XWebView choiceWeb = (XWebView) item.findViewById(R.id.item_wb);
        webViews.add(choiceWeb);

        TextView letter = (TextView) item.findViewById(R.id.letter_tv);
        ImageView imageView = (ImageView)item.findViewById(R.id.letter_img);
        letter.setText(letters[index]);
        if (index == answerIndex) {imageView.setSelected(true);letter.setSelected(true);}
        choiceWeb.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                messageHandler.sendEmptyMessage(position);
            }
        });
        CommonUtils.loadHtmlContent(choiceWeb, choiceImgUrl);
        return item;
    }

    /**
     * Lists every user answer as a row, since a fill-in question can have several blanks.
     */
    private void initFillView(View parentView) {
        fillListView = (ListView) parentView.findViewById(R.id.fill_lv);
        fillAdapter = new StringOptionAdapter(activity);
        fillListView.setAdapter(fillAdapter);
        fillAdapter.setItems(answers);
    }

    /**
     * Marks the judge layout that matches the user's first answer, then sets the verdict text.
     */
    private void initJudgeView(View parentView) {
        rightLayout = (LinearLayout) parentView.findViewById(R.id.right_layout);
        wrongLayout = (LinearLayout) parentView.findViewById(R.id.wrong_layout);

        if (answers.size() > 0) {
            // Any value other than 正确 or 错误 leaves both layouts unselected.
            switch (answers.get(0)) {
                case "错误":
                    wrongLayout.setSelected(true);
                    break;
                case "正确":
                    rightLayout.setSelected(true);
                    break;
            }
        }
        // Compared with the correct answer, "1" shown as 正确 and "2" as 错误 as in bindQuestion. An
        // empty answers list throws here and falls into the catch, which shows the wrong-answer text.
        try {
            if(answers.get(0).equals("1".equals(question.getAnswer0()) ? "正确" : "错误"))
                answerTypeTv.setText("您的答案：正确");
            else
                answerTypeTv.setText("您的答案：错误");
        } catch (Exception e) {
            answerTypeTv.setText("您的答案：错误");
        }
    }

    /**
     * The written-answer builders below share one pattern: hide the text view, show the WebView,
     * and load the user's first answer as HTML. With no answer the WebView stays visible but empty
     * and is not recorded for onDestroy.
     */
    private void initTableView(View parentView) {
        tableTv = (TextView) parentView.findViewById(R.id.table_tv);
        tableTv.setVisibility(View.GONE);
        tableWebView = (WebView) parentView.findViewById(R.id.table_web);
        tableWebView.setVisibility(View.VISIBLE);
        if (answers.size() > 0) {
            webViews.add(tableWebView);
            CommonUtils.loadHtmlContent(tableWebView, answers.get(0));
        }
    }

    /**
     * Same pattern as initTableView, used for drawing questions (type "8").
     */
    private void initDrawView(View parentView) {
        drawTv = (TextView) parentView.findViewById(R.id.draw_tv);
        drawTv.setVisibility(View.GONE);
        drawWebView = (WebView) parentView.findViewById(R.id.draw_web);
        drawWebView.setVisibility(View.VISIBLE);
        if (answers.size() > 0) {
            webViews.add(drawWebView);
            CommonUtils.loadHtmlContent(drawWebView, answers.get(0));
        }
    }

    /**
     * Same pattern, used for comprehensive questions (type "7").
     */
    private void initIntegrateView(View parentView) {
        integrateTv = (TextView) parentView.findViewById(R.id.integrate_tv);
        integrateTv.setVisibility(View.GONE);
        integrateWebView = (WebView) parentView.findViewById(R.id.integrate_web);
        integrateWebView.setVisibility(View.VISIBLE);
        if (answers.size() > 0) {
            webViews.add(integrateWebView);
            CommonUtils.loadHtmlContent(integrateWebView, answers.get(0));
        }
    }

    /**
     * Same pattern, used for concept questions (type "6").
     */
    private void initConceptView(View parentView) {
        conceptTv = (TextView) parentView.findViewById(R.id.concept_tv);
        conceptTv.setVisibility(View.GONE);
        conceptWebView = (WebView) parentView.findViewById(R.id.concept_web);
        conceptWebView.setVisibility(View.VISIBLE);
        if (answers.size() > 0) {
            webViews.add(conceptWebView);
            CommonUtils.loadHtmlContent(conceptWebView, answers.get(0));
        }
    }

    /**
     * Same pattern, used for short-answer questions (type "4").
     */
    private void initShortView(View parentView) {
        shortTv = (TextView) parentView.findViewById(R.id.short_tv);
        shortTv.setVisibility(View.GONE);
        shortWebView = (WebView) parentView.findViewById(R.id.short_web);
        shortWebView.setVisibility(View.VISIBLE);
        if (answers.size() > 0) {
            webViews.add(shortWebView);
            CommonUtils.loadHtmlContent(shortWebView, answers.get(0));
        }
    }

    /**
     * Same pattern, used for calculation questions (type "3").
     */
    private void initCalculateView(View parentView) {
        calculateTv = (TextView) parentView.findViewById(R.id.calculate_tv);
        calculateTv.setVisibility(View.GONE);
        calculateWebView = (WebView) parentView.findViewById(R.id.calculate_web);
        calculateWebView.setVisibility(View.VISIBLE);
        if (answers.size() > 0) {
            webViews.add(calculateWebView);
            CommonUtils.loadHtmlContent(calculateWebView, answers.get(0));
        }
    }

    /**
     * Same pattern, used for picture-reading questions (type "10").
     */
    private void initDiscernView(View parentView) {
        discernTv = (TextView) parentView.findViewById(R.id.discern_tv);
        discernTv.setVisibility(View.GONE);
        discernWebView = (WebView) parentView.findViewById(R.id.discern_web);
        discernWebView.setVisibility(View.VISIBLE);
        if (answers.size() > 0) {
            webViews.add(discernWebView);
            CommonUtils.loadHtmlContent(discernWebView, answers.get(0));
        }
    }

    /**
     * Fills the shared parts of a question page, then inflates the stub for the question's type. A
     * ViewStub can be inflated only once, so this must run once per view.
     */
    private void bindQuestion(View parentView) {
        // Example: position 0 and type "11" give 1、（判断题）, since typeNames[11 - 1] is 判断题. A type
        // outside "1" to "11" makes this line throw.
        numTypeTv.setText((position + 1) + "、（" + typeNames[Integer.valueOf(quesType) - 1] + "）");
        CommonUtils.loadHtmlContent(titleWebView, question.getTitle());
        String answer, analysis;
        // A null answer or analysis becomes an empty string, so the checks below need no null
        // test.
        if (question.getAnswer0() == null)
            answer = "";
        else
            answer = question.getAnswer0();
        if (question.getDescription() == null)
            analysis = "";
        else
            analysis = question.getDescription();
        // Both sections are hidden only when both are empty. If just one is empty, it is still
        // loaded as blank content.
        if (answer.isEmpty() && analysis.isEmpty()) {
            answerWebView.setVisibility(View.GONE);
            answerTv.setVisibility(View.GONE);
            analysisWebView.setVisibility(View.GONE);
            analysisTv.setVisibility(View.GONE);
        }else {
            // Judge questions store the reference answer as "1" or "2", which is shown as 正确 or
            // 错误; other values are left unchanged.
            if(quesType.equals("11"))
                switch (answer) {
                    case "1":
                        answer = "正确";
                        break;
                    case "2":
                        answer = "错误";
                        break;
                }
            CommonUtils.loadHtmlContent(answerWebView, answer);
            CommonUtils.loadHtmlContent(analysisWebView, analysis);
        }
        ViewStub viewStub;
        // Hidden by default. Only the choice types show the option list, and only the choice and
        // judge types show the verdict.
        contentLayout.setVisibility(View.GONE);
        answerTypeTv.setVisibility(View.GONE);
        switch (quesType) {
            case "1":
                contentLayout.setVisibility(View.VISIBLE);
                answerTypeTv.setVisibility(View.VISIBLE);
                showChoiceAnswers();
                break;
            case "5":
                contentLayout.setVisibility(View.VISIBLE);
                answerTypeTv.setVisibility(View.VISIBLE);
                showMultiChoiceAnswers();
                break;
            case "2":
                viewStub = (ViewStub) parentView.findViewById(R.id.answer_viewstub_2);
                viewStub.inflate();
                initFillView(parentView);
                break;
            case "11":
                answerTypeTv.setVisibility(View.VISIBLE);
                viewStub = (ViewStub) parentView.findViewById(R.id.answer_viewstub_11);
                viewStub.inflate();
                initJudgeView(parentView);
                break;
            case "6":
                viewStub = (ViewStub) parentView.findViewById(R.id.answer_viewstub_6);
                viewStub.inflate();
                initConceptView(parentView);
                break;
            case "3":
                viewStub = (ViewStub) parentView.findViewById(R.id.answer_viewstub_3);
                viewStub.inflate();
                initCalculateView(parentView);
                break;
            case "7":
                viewStub = (ViewStub) parentView.findViewById(R.id.answer_viewstub_7);
                viewStub.inflate();
                initIntegrateView(parentView);
                break;
            case "8":
                viewStub = (ViewStub) parentView.findViewById(R.id.answer_viewstub_8);
                viewStub.inflate();
                initDrawView(parentView);
                break;
            case "4":
                viewStub = (ViewStub) parentView.findViewById(R.id.answer_viewstub_4);
                viewStub.inflate();
                initShortView(parentView);
                break;
            case "9":
                viewStub = (ViewStub) parentView.findViewById(R.id.answer_viewstub_9);
                viewStub.inflate();
                initTableView(parentView);
                break;
            case "10":
                viewStub = (ViewStub) parentView.findViewById(R.id.answer_viewstub_10);
                viewStub.inflate();
                initDiscernView(parentView);
                break;
        }
    }

    /**
     * Highlights the user's single pick and sets the verdict by comparing it with the reference
     * answer. Example: answers ["C"] with reference "C" give answerIndex 2, so the third option is
     * highlighted and the text reads 您的答案：正确.
     */
    private void  showChoiceAnswers(){
        int answerIndex = -1;
        List<String> urlList = question.getChoiceImgArr();
        // Without option images nothing is drawn and the verdict text is not set.
        if (urlList != null) {
            if (answers.size() > 0) {
                // Only A to D are mapped. Any other letter keeps -1, so no option is highlighted
                // even though the verdict can still match.
                switch (answers.get(0)) {
                    case "A":
                        answerIndex = 0;
                        break;
                    case "B":
                        answerIndex = 1;
                        break;
                    case "C":
                        answerIndex = 2;
                        break;
                    case "D":
                        answerIndex = 3;
                        break;
                }
            }
            // With no user answer, get(0) throws and the catch reports a wrong answer.
            try {
                if(answers.get(0).equals(question.getAnswer0()))
                    answerTypeTv.setText("您的答案：正确");
                else
                    answerTypeTv.setText("您的答案：错误");
            } catch (Exception e) {
                answerTypeTv.setText("您的答案：错误");
            }
            int size = urlList.size();
            for (int i = 0; i < size; i++) {
                // Every row gets the same answerIndex, so at most one row is highlighted.
                View choiceItem = createChoiceItem(urlList.get(i), i, answerIndex);
                contentLayout.addView(choiceItem);
            }
        }
    }

    /**
     * Draws every option unhighlighted first, so the loop below can find the row for each picked
     * letter by its child index.
     */
    private void showMultiChoiceAnswers(){
        List<String> urlList = question.getChoiceImgArr();
        if (urlList != null) {
            int size = urlList.size();
            for (int i = 0; i < size; i++) {
                View choiceItem = createChoiceItem(urlList.get(i), i,-1);
                contentLayout.addView(choiceItem);
            }
            StringBuffer sb = new StringBuffer();
            int choiceIndex = -1;
            // The verdict is recomputed after each letter, so the last pass compares the whole
            // string. Example: answers ["A","C"] with reference "AC" read 错误 after A and 正确 after
            // C, and rows 0 and 2 are highlighted. Order counts, so "CA" against "AC" is judged
            // wrong. An empty list sets no verdict.
            for(String answer:answers){
                switch (answer) {
                    case "A":
                        sb.append("A");
                        choiceIndex = 0;
                        break;
                    case "B":
                        sb.append("B");
                        choiceIndex = 1;
                        break;
                    case "C":
                        sb.append("C");
                        choiceIndex = 2;
                        break;
                    case "D":
                        sb.append("D");
                        choiceIndex = 3;
                        break;
                    case "E":
                        choiceIndex = 4;
                        sb.append("E");
                        break;
                    case "F":
                        choiceIndex = 5;
                        sb.append("F");
                        break;
                    case "G":
                        choiceIndex = 6;
                        sb.append("G");
                        break;
                }
                try {
                    if(sb.toString().equals(question.getAnswer0()))
                        answerTypeTv.setText("您的答案：正确");
                    else
                        answerTypeTv.setText("您的答案：错误");
                } catch (Exception e) {
                    answerTypeTv.setText("您的答案：错误");
                }
                // Relies on the child order from the loop above. A letter outside A to G leaves
                // choiceIndex at its previous value; one with no choice shown marks nothing.
                View view = contentLayout.getChildAt(choiceIndex);
                if (view != null) {
                    view.findViewById(R.id.letter_img).setSelected(true);
                    view.findViewById(R.id.letter_tv).setSelected(true);
                }
            }

        }
    }


}
