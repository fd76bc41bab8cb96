/*
 * Shows one question read-only with its correct answer and its analysis. onCreate takes the
 * QuestionBean and position from the arguments and copies out the answers. onCreateView then runs
 * initViews, which hands off to fillData, and fillData uses the quesType string "1" to "11" to
 * choose which answer area to inflate from its ViewStub. Every WebView that gets content is also
 * kept in webViews, and onDestroy detaches and destroys those. When a page finishes loading, its
 * WebViewClient posts the question position to handler, and onDestroyView clears that handler's
 * queue.
 */
package com.renvavel.questionbank.fragment;

import android.app.Activity;
import android.content.Context;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renvavel.questionbank.R;
import com.renvavel.questionbank.adapter.StringOptionAdapter;
import com.renvavel.questionbank.bean.QuestionBean;
import com.renvavel.questionbank.util.CommonUtils;
import com.renvavel.questionbank.view.XWebView;

import java.util.ArrayList;
import java.util.List;

public class QueDetailFragment extends BaseFragment {
    private LinearLayout loadingLayout;

    private LinearLayout contentLayout;
    private WebView titleWebView;
    private TextView numTypeTextView;

    private WebView answerWebView;
    private WebView analysisWebView;
    private TextView answerTextView;
    private TextView analysisTextView;

    /**
     * Set in onAttach and used as the inflation context. It is therefore set before onCreateView
     * runs.
     */
    private Activity activity;

    private ListView fillListView;
    private StringOptionAdapter answerAdapter;

    private TextView discernTextView;
    private WebView discernWebView;

    private TextView tableTextView;
    private WebView tableWebView;

    private TextView drawTextView;
    private WebView drawWebView;

    private TextView integrateTextView;
    private WebView integrateWebView;

    private TextView conceptTextView;
    private WebView conceptWebView;

    private TextView shortTextView;
    private WebView shortWebView;

    private TextView calculateTextView;
    private WebView calculateWebView;

    private LinearLayout rightLayout;
    private LinearLayout wrongLayout;

    private QuestionBean question;
    /**
     * Taken from the arguments, where Bundle.getInt gives 0 for a missing key. It is shown as
     * position + 1 and sent as the message code from every WebViewClient.
     */
    private int position = -1;
    private String questionType = "";
    /**
     * Indexed by quesType minus one, so "1" gives 单选题 and "11" gives 判断题, in the same order as the
     * cases in fillData.
     */
    private String[] typeNames = new String[]{"单选题", "填空题", "计算题", "简答题", "多选题", "概念题", "综合题", "作图题", "制表题",
            "识图题", "判断题"};
    private List<String> answers = new ArrayList<>();

    private String answerImage = "";

    private List<WebView> webViews = new ArrayList<>();
    /**
     * Letters for choice rows, indexed by the choice's position. A question can therefore show at
     * most 11 choices.
     */
    private String[] optionLetters = new String[]{"A", "B", "C", "D", "E", "F", "G", "H", "I",
            "J", "K"};
    private int choiceIndex = 0;
    private int choiceCount = 0;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (Activity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            question = (QuestionBean) bundle.getSerializable("DATA");
            position = bundle.getInt("POSITION");
            if (question != null) {
                Log.i("weeeeeeeeeeee", "试题" + question.toString());
                questionType = question.getQuesType();
                if (!questionType.equals("2")) {
                    if (question.getChoiceImgArr() != null) {
                        // Example: a question of another type than "2" with 4 choice entries gets
                        // 7. Type "2", or a question with no choice list, gets 3.
                        choiceCount = question.getChoiceImgArr().size() + 3;
                    } else {
                        choiceCount = 3;
                    }
                } else {
                    choiceCount = 3;
                }
                answers.clear();
                if (question.getAnswerArr() != null && question.getAnswerArr().size() > 0) {
                    // A null or empty answer array leaves answers empty, and the answer areas
                    // below then load nothing.
                    answers.addAll(question.getAnswerArr());
                }
                if (question.getAnswerImg() != null) {
                    answerImage = question.getAnswerImg();
                }
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
            Bundle savedInstanceState) {
        View root = LayoutInflater.from(activity).inflate(R.layout.fragment_answer, null);

        initViews(root);

        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (handler != null) {
            // Pending page-finished messages are dropped, so none arrive after the views are gone.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onDestroy() {
        // Each registered WebView is detached from its parent before destroy. A WebView that
        // already has no parent is left alone.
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

    private void initViews(View root) {
        loadingLayout = (LinearLayout) root.findViewById(R.id.content_loading_root_layout);

        numTypeTextView = (TextView) root.findViewById(R.id.num_type_tv);
        titleWebView = (WebView) root.findViewById(R.id.title_webview);
        // The title, answer and analysis WebViews are always registered; the ones in the answer
        // areas are registered only when they get content.
        webViews.add(titleWebView);
        titleWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                handler.sendEmptyMessage(position);
            }
        });
        contentLayout = (LinearLayout) root.findViewById(R.id.content_layout);

        answerTextView = (TextView) root.findViewById(R.id.answer_tv);
        answerWebView = (WebView) root.findViewById(R.id.answer_webview);
        webViews.add(answerWebView);
        answerWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                handler.sendEmptyMessage(position);
            }
        });
        analysisTextView = (TextView) root.findViewById(R.id.analysis_tv);
        analysisWebView = (WebView) root.findViewById(R.id.analysis_webview);
        webViews.add(analysisWebView);
        analysisWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                handler.sendEmptyMessage(position);
            }
        });

        // fillData loads into the fields found above, so it has to run last.
        fillData(root);
    }

    /**
     * index picks the letter from optionLetters. selectedPos highlights the choice at that index,
     * and -1 highlights none.
     */
    private View createChoiceView(String choice, int index, int selectedPos) {
        View choiceView = LayoutInflater.from(activity).inflate(R.layout.item_webview, null);
        XWebView choiceWebView = (XWebView) choiceView.findViewById(R.id.item_wb);
        webViews.add(choiceWebView);
        TextView letterTextView = (TextView) choiceView.findViewById(R.id.letter_tv);
        ImageView letterImageView = (ImageView) choiceView.findViewById(R.id.letter_img);
        // index must be below optionLetters.length (11). If index equals selectedPos, the letter
        // and its image are drawn as selected.
        letterTextView.setText(optionLetters[index]);
        if (index == selectedPos) {
            letterImageView.setSelected(true);
            letterTextView.setSelected(true);
        }
        choiceWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                handler.sendEmptyMessage(position);
            }
        });

        CommonUtils.loadHtmlContent(choiceWebView, choice);
        return choiceView;
    }

    private void initFillView(View root) {
        fillListView = (ListView) root.findViewById(R.id.fill_lv);
        answerAdapter = new StringOptionAdapter(activity);
        fillListView.setAdapter(answerAdapter);
        // Fill-in answers are shown one row per entry of answers.
        answerAdapter.setItems(answers);
    }

    private void initSelectView(View root) {
        rightLayout = (LinearLayout) root.findViewById(R.id.right_layout);
        wrongLayout = (LinearLayout) root.findViewById(R.id.wrong_layout);

        // Only the first answer is read: "1" is 正确 and "2" is 错误, as in fillData. Other values
        // leave both layouts unselected.
        if (answers.size() > 0) {
            switch (answers.get(0)) {
                case "1":
                    rightLayout.setSelected(true);
                    break;
                case "2":
                    wrongLayout.setSelected(true);
                    break;
                default:
                    break;
            }
        }
    }

    private void initTableView(View root) {
        tableTextView = (TextView) root.findViewById(R.id.table_tv);
        // The text view is hidden and the WebView shown; only the first answer is loaded, and the
        // WebView is registered for cleanup only when there is one. The other single-answer areas
        // below follow the same steps.
        tableTextView.setVisibility(View.GONE);
        tableWebView = (WebView) root.findViewById(R.id.table_web);
        tableWebView.setVisibility(View.VISIBLE);

        if (answers.size() > 0) {
            webViews.add(tableWebView);
            CommonUtils.loadHtmlContent(tableWebView, answers.get(0));
        }
    }

    private void initDrawView(View root) {
        drawTextView = (TextView) root.findViewById(R.id.draw_tv);
        // Drawing answer area, using the same steps as the table area.
        drawTextView.setVisibility(View.GONE);
        drawWebView = (WebView) root.findViewById(R.id.draw_web);
        drawWebView.setVisibility(View.VISIBLE);

        if (answers.size() > 0) {
            webViews.add(drawWebView);
            CommonUtils.loadHtmlContent(drawWebView, answers.get(0));
        }
    }

    private void initIntegrateView(View root) {
        integrateTextView = (TextView) root.findViewById(R.id.integrate_tv);
        // Integrated answer area, using the same steps as the table area.
        integrateTextView.setVisibility(View.GONE);
        integrateWebView = (WebView) root.findViewById(R.id.integrate_web);
        integrateWebView.setVisibility(View.VISIBLE);

        if (answers.size() > 0) {
            webViews.add(integrateWebView);
            CommonUtils.loadHtmlContent(integrateWebView, answers.get(0));
        }
    }

    private void initConceptView(View root) {
        conceptTextView = (TextView) root.findViewById(R.id.concept_tv);
        // Concept answer area, using the same steps as the table area.
        conceptTextView.setVisibility(View.GONE);
        conceptWebView = (WebView) root.findViewById(R.id.concept_web);
        conceptWebView.setVisibility(View.VISIBLE);

        if (answers.size() > 0) {
            webViews.add(conceptWebView);
            CommonUtils.loadHtmlContent(conceptWebView, answers.get(0));
        }
    }

    private void initShortView(View root) {
        shortTextView = (TextView) root.findViewById(R.id.short_tv);
        // Short-answer area, using the same steps as the table area.
        shortTextView.setVisibility(View.GONE);
        shortWebView = (WebView) root.findViewById(R.id.short_web);
        shortWebView.setVisibility(View.VISIBLE);

        if (answers.size() > 0) {
            webViews.add(shortWebView);
            CommonUtils.loadHtmlContent(shortWebView, answers.get(0));
        }
    }

    public void initDiscernView(View root) {
        discernTextView = (TextView) root.findViewById(R.id.discern_tv);
        // Picture-reading answer area, using the same steps as the table area.
        discernTextView.setVisibility(View.GONE);
        discernWebView = (WebView) root.findViewById(R.id.discern_web);
        discernWebView.setVisibility(View.VISIBLE);

        if (answers.size() > 0) {
            webViews.add(discernWebView);
            CommonUtils.loadHtmlContent(discernWebView, answers.get(0));
        }
    }

    private void initCalculateView(View root) {
        calculateTextView = (TextView) root.findViewById(R.id.calculate_tv);
        // Calculation answer area, using the same steps as the table area.
        calculateTextView.setVisibility(View.GONE);
        calculateWebView = (WebView) root.findViewById(R.id.calculate_web);
        calculateWebView.setVisibility(View.VISIBLE);

        if (answers.size() > 0) {
            webViews.add(calculateWebView);
            CommonUtils.loadHtmlContent(calculateWebView, answers.get(0));
        }
    }


    private void fillData(View root) {
        // questionType must be a number from 1 to 11. Example: position 0 with type "3" shows
        // "1、（计算题）".
        numTypeTextView.setText((position + 1) + "、（" + typeNames[Integer.valueOf(questionType) -
                1] + "）");
        CommonUtils.loadHtmlContent(titleWebView, question.getTitle());

        // Nulls become "", so the emptiness check below covers missing values.
        String answer = question.getAnswer0() == null ? "" : question.getAnswer0();
        String analysis = question.getDescription() == null ? "" : question.getDescription();

        // Only when both are empty are all four views hidden. If only one is present, both are
        // still loaded and the empty one gets "".
        if (answer.isEmpty() && analysis.isEmpty()) {
            answerWebView.setVisibility(View.GONE);
            answerTextView.setVisibility(View.GONE);
            analysisWebView.setVisibility(View.GONE);
            analysisTextView.setVisibility(View.GONE);
        } else {
            // For type "11", "1" becomes 正确 and "2" becomes 错误; any other value is shown
            // unchanged.
            if (questionType.equals("11")) { //判断题答案显示
                switch (answer) {
                    case "1":
                        answer = "正确";
                        break;
                    case "2":
                        answer = "错误";
                        break;
                }
            }
            CommonUtils.loadHtmlContent(answerWebView, answer);
            CommonUtils.loadHtmlContent(analysisWebView, analysis);
        }
        // contentLayout is hidden unless the type is "1" or "5", and those two fill it with one
        // row per choice.
        contentLayout.setVisibility(View.GONE);
        // A type outside "1" to "11" matches no case, so no answer area is inflated.
        switch (questionType) {
            case "1":
                contentLayout.setVisibility(View.VISIBLE); //单选
                addChoiceViews();
                break;
            case "2": //填空
                ViewStub answerViewStub2 = (ViewStub) root.findViewById(R.id.answer_viewstub_2);
                answerViewStub2.inflate();
                initFillView(root);
                break;
            case "3": //计算
                ViewStub answerViewStub3 = (ViewStub) root.findViewById(R.id.answer_viewstub_3);
                answerViewStub3.inflate();
                initCalculateView(root);
                break;
            case "4": //简答
                ViewStub answerViewStub4 = (ViewStub) root.findViewById(R.id.answer_viewstub_4);
                answerViewStub4.inflate();
                initShortView(root);
                break;
            case "5": //多选
                contentLayout.setVisibility(View.VISIBLE);
                addMultiChoiceViews();
                break;
            case "6": //概念
                ViewStub answerViewStub6 = (ViewStub) root.findViewById(R.id.answer_viewstub_6);
                answerViewStub6.inflate();
                initConceptView(root);
                break;
            case "7": //综合
                ViewStub answerViewStub7 = (ViewStub) root.findViewById(R.id.answer_viewstub_7);
                answerViewStub7.inflate();
                initIntegrateView(root);
                break;
            case "8": //作图题
                ViewStub answerViewStub8 = (ViewStub) root.findViewById(R.id.answer_viewstub_8);
                answerViewStub8.inflate();
                initDrawView(root);
                break;
            case "9": //制表
                ViewStub answerViewStub9 = (ViewStub) root.findViewById(R.id.answer_viewstub_9);
                answerViewStub9.inflate();
                initTableView(root);
                break;
            case "10": //识图
                ViewStub answerViewStub10 = (ViewStub) root.findViewById(R.id.answer_viewstub_10);
                answerViewStub10.inflate();
                initDiscernView(root);
                break;
            case "11": //判断
                ViewStub answerViewStub11 = (ViewStub) root.findViewById(R.id.answer_viewstub_11);
                answerViewStub11.inflate();
                initSelectView(root);
                break;
        }
    }

    private void addChoiceViews() {
        // Single and multiple choice build the same rows with no letter highlighted (selectedPos
        // -1), so only the letters and choice HTML are shown.
        List<String> choices = question.getChoiceImgArr();
        int size = choices.size();
        for (int i = 0; i < size; i++) {
            contentLayout.addView(createChoiceView(choices.get(i), i, -1));
        }
    }

    private void addMultiChoiceViews() {
        List<String> choices = question.getChoiceImgArr();
        int size = choices.size();
        for (int i = 0; i < size; i++) {
            contentLayout.addView(createChoiceView(choices.get(i), i, -1));
        }
    }

    /**
     * Receives the page-finished messages. handleMessage only passes them on to the default
     * handling.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

}
