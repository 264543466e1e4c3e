/*
 * Runs an online exam. It loads one paper's questions, shows each question as a swipeable page,
 * records the options the user taps, and submits every answer at the end. onCreate reads the exam
 * from the intent and calls loadData. The detail reply fills data and turns each stored answer
 * string into a list, and then the pager builds a page per question. Option taps edit the question
 * entity's answer list in place. Leaving a page uploads that page's answer, and the commit button
 * sends all answers keyed by question id. The shared state that ties these steps together is data,
 * currentExamItem and examRecordId.
 */
package com.mimelio.avd;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mimelio.adapter.MyBaseAdapter;
import com.mimelio.entity.BaseEntity;
import com.mimelio.entity.ExamCallbackEntity;
import com.mimelio.entity.ExamListEntity;
import com.mimelio.entity.ExamQuestionEntity;
import com.mimelio.entity.UserEntity;
import com.mimelio.init.BaseActivity;
import com.mimelio.request.HttpAysnResultInterface;
import com.mimelio.request.HttpTagUtil;
import com.mimelio.services.CommitExamService;
import com.mimelio.services.CommitSingleExamService;
import com.mimelio.services.GetExamDetailService;
import com.mimelio.utils.DBService;
import com.mimelio.utils.HomeTagUtil;
import com.mimelio.utils.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * All three network services are given this activity as their callback, so every reply arrives in
 * dataCallBack and is told apart by its tag.
 */
public class OnlineExamActivity extends BaseActivity implements View.OnClickListener, HttpAysnResultInterface {
    /**
     * Question list for the pager. It is replaced only by the GET_EXAM_DETAIL reply. Each entity's
     * answer list holds the current selection, stored as letters or as "right"/"wrong".
     */
    private ArrayList<ExamQuestionEntity> data = new ArrayList<ExamQuestionEntity>();
    private ExamPagerAdapter mAdapter;
    private ViewPager viewPager;
    /**
     * Filled in order with the exam name, the question count, the paper's total score divided by
     * the question count, and the total score.
     */
    private String titleFormat = "%1$s(共%2$s题, 每题%3$s分，共%4$s)";
    private String numberFormat = "第%1$s题";
    /**
     * Maps an option row index to its answer letter, so row 2 becomes "C". Only 14 rows have a
     * letter; a tap on a later row throws inside the click handler and is swallowed there.
     */
    private String[] answerOption = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N"};
    private ExamListEntity examListEntity;
    /**
     * Exam attempt id taken from the detail reply. Both the single-answer upload and the final
     * submit send it, and it stays null until that reply arrives with questions.
     */
    private String examRecordId;
    /**
     * Index of the page on screen. It starts at 0 and is updated only in onPageSelected.
     */
    private int currentExamPosition;
    /**
     * The question whose answer upCommitSingle uploads. It is set from the detail reply and on
     * each page change.
     */
    private ExamQuestionEntity currentExamItem;
    private View ivGuide;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The launching intent must carry a serializable ExamListEntity under "ExamData"; the
        // exam, paper and score fields used later all come from it.
        examListEntity = (ExamListEntity) getIntent().getExtras().getSerializable("ExamData");
        this.setContentView(R.layout.online_exam_activity);
        initView();
    }

    private void initView() {
        findViewById(R.id.ivBack).setOnClickListener(this);
        ((TextView) findViewById(R.id.tvLeftTime)).setText("考试");
        findViewById(R.id.tvCommit).setOnClickListener(this);
        ivGuide = findViewById(R.id.ivGuide);
        // The guide overlay appears only on the first launch. The flag is written as soon as the
        // overlay is shown, not when it is tapped, so closing the screen early still counts as
        // having seen it.
        SharedPreferences sp = getSharedPreferences("onlineExamGuide", Context.MODE_PRIVATE);
        boolean isGuide = sp.getBoolean("isGuide", false);
        if (isGuide) {
            ivGuide.setVisibility(View.GONE);
        } else {
            ivGuide.setVisibility(View.VISIBLE);
            ivGuide.setOnClickListener(this);
            sp.edit().putBoolean("isGuide", true).commit();
        }

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // The order matters: the upload runs while currentExamItem still points at the
                // page being left, so that question's answer is sent before the field moves to the
                // new page.
                upCommitSingle();
                currentExamPosition = position;
                currentExamItem = data.get(currentExamPosition);
                // Because getItemPosition returns POSITION_NONE, this rebuilds the live pages, and
                // their unanswered-question buttons pick up the answer just given.
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
        viewPager.setCurrentItem(currentExamPosition);

        mAdapter = new ExamPagerAdapter();
        viewPager.setAdapter(mAdapter);
        // Requested only after the adapter is attached, because the reply calls
        // mAdapter.notifyDataSetChanged.
        loadData();
    }

    private void loadData() {
        // GET_EXAM_DETAIL routes the reply to the question-loading branch of dataCallBack.
        new GetExamDetailService(this, HttpTagUtil.GET_EXAM_DETAIL, this).get(DBService.getUid(), examListEntity.getExaminationId(), examListEntity.getPaperId());
    }

    private void submit() {
        // The loading dialog is closed again in the SUBMIT_EXAM branch of dataCallBack.
        loadingDialog("正在提交...");
        Map<String, String> answerMap = new HashMap<String, String>();
        for (ExamQuestionEntity examQuestionEntity : data) {
            // A question with no selection is sent as an empty string, so every question in data
            // has an entry. If two questions share an id, the later one wins.
            answerMap.put(examQuestionEntity.getQuestionId(), getAnswerString(examQuestionEntity));
        }
        new CommitExamService(this, HttpTagUtil.SUBMIT_EXAM, this).submit(examRecordId, answerMap);
    }

    private void upCommitSingle() {
        // Uploads only a non-empty selection. Clearing a choice and then leaving the page sends
        // nothing for that question.
        if (currentExamItem != null && currentExamItem.getListAnswer() != null && !currentExamItem.getListAnswer().isEmpty()) {
            new CommitSingleExamService(this, HttpTagUtil.COMMIT_SINGLE_QUESTION, this).upload(examRecordId, currentExamItem.getQuestionId(), getAnswerString(currentExamItem));
        }
    }

    private String getAnswerString(ExamQuestionEntity entity) {
        // Joins the answer list with commas, so [A, C] gives "A,C" and [right] gives "right". A
        // null or empty list gives "". The detail reply splits on the same comma.
        String answer = "";
        if (entity.getListAnswer() == null || entity.getListAnswer().isEmpty()) {
            return answer;
        }
        for (int i = 0; i < entity.getListAnswer().size(); i++) {
            answer = answer + entity.getListAnswer().get(i);
            if (i != entity.getListAnswer().size() - 1) {
                answer = answer + ",";
            }
        }
        return answer;
    }

    @Override
    protected String getActivityName() {
        return "OnlineExamActivity";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.tvCommit:
                submit();
                break;
            case R.id.ivGuide:
                ivGuide.setVisibility(View.GONE);
                break;

            default:
                break;
        }
    }

    class ExamPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return data == null ? 0 : data.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Each page's key object is the inflated view that instantiateItem returns.
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public Object instantiateItem(View container, int position) {
            View view = null;
            // Both unanswered searches count a question as answered if it has a server answer
            // string or a local selection.
            final ExamQuestionEntity entity = data.get(position);
            int preUnAnswerIndex = -1;
            int nextUnAnswerIndex = -1;
            // A question counts as unanswered only when both the server answer string is blank and
            // the local answer list is null or empty. The loop keeps overwriting, so it ends on
            // the nearest unanswered question before this page's one.
            if (position != 0) {
                for (int i = 0; i < position; i++) {
                    if (StringUtil.isBlank(data.get(i).getAnswer()) && (data.get(i).getListAnswer() == null || data.get(i).getListAnswer().isEmpty())) {
                        preUnAnswerIndex = i;
                    }
                }
            }
            if (position != data.size() - 1) {
                // The break keeps the nearest unanswered question after this page's one. The index
                // stays -1 when there is none.
                for (int i = position + 1; i < data.size(); i++) {
                    if (StringUtil.isBlank(data.get(i).getAnswer()) && (data.get(i).getListAnswer() == null || data.get(i).getListAnswer().isEmpty())) {
                        nextUnAnswerIndex = i;
                        break;
                    }
                }
            }

            // Only single-choice, multiple-choice and true/false questions get a page layout here.
            if (entity.getMode() == HomeTagUtil.TYPE_SINGLE_CHOICE || entity.getMode() == HomeTagUtil.TYPE_MUTIPLE_CHOICE || entity.getMode() == HomeTagUtil.TYPE_DETERMINE) {
                view = LayoutInflater.from(OnlineExamActivity.this).inflate(R.layout.exam_detail_item_choice, null);
                final HolderView holderView = new HolderView();
                holderView.mTextViewNumber = (TextView) view.findViewById(R.id.textview_item_exam_number);
                holderView.mTextViewTitle = (TextView) view.findViewById(R.id.textview_item_title);
                holderView.mTextViewContent = (TextView) view.findViewById(R.id.textview_item_exam_content);
                holderView.mListViewOption = (ListView) view.findViewById(R.id.listview_options);
                holderView.tvLast = view.findViewById(R.id.tvLast);
                holderView.tvNext = view.findViewById(R.id.tvNext);
                holderView.tvLastUnanswer = view.findViewById(R.id.tvLastUnanswer);
                holderView.tvNextUnAnswer = view.findViewById(R.id.tvNextUnAnswer);
                holderView.tvWaterMark = (TextView) view.findViewById(R.id.tvWaterMark);
                // The number, buttons, content and options follow this page's own position, so an
                // offscreen neighbour shows its own question.
                if (position == 0) {
                    holderView.tvLast.setVisibility(View.INVISIBLE);
                    holderView.tvLastUnanswer.setVisibility(View.INVISIBLE);
                } else {
                    if (preUnAnswerIndex != -1) {
                        holderView.tvLastUnanswer.setVisibility(View.VISIBLE);
                    } else {
                        holderView.tvLastUnanswer.setVisibility(View.INVISIBLE);
                    }
                }
                // A one-millisecond animation from 0 to -45 degrees leaves the watermark tilted at
                // -45 degrees almost at once.
                ObjectAnimator animRotate = ObjectAnimator.ofFloat(holderView.tvWaterMark, "rotation", 0, -45);
                animRotate.setDuration(1);
                animRotate.start();
                // The watermark shows the branch, account and student name of the stored user,
                // with blank values when there is no user.
                UserEntity userEntity = DBService.getUserInfo();
                if (userEntity != null) {
                    holderView.tvWaterMark.setText("分中心：" + StringUtil.formatString(userEntity.getBranchSchoolName()) + "\n账号：" + StringUtil.formatString(userEntity.getUserName()) + "\n姓名：" + StringUtil.formatString(userEntity.getStudentName()));
                } else {
                    holderView.tvWaterMark.setText("分中心：\n账号：\n姓名：");
                }
                if (position == data.size() - 1) {
                    holderView.tvNext.setVisibility(View.INVISIBLE);
                    holderView.tvNextUnAnswer.setVisibility(View.INVISIBLE);
                } else {
                    if (nextUnAnswerIndex != -1) {
                        holderView.tvNextUnAnswer.setVisibility(View.VISIBLE);
                    } else {
                        holderView.tvNextUnAnswer.setVisibility(View.INVISIBLE);
                    }
                }

                // Previous and Next get this page's own index, and ClickHandler subtracts or adds
                // one to it.
                holderView.tvLast.setOnClickListener(new ClickHandler(position));
                holderView.tvNext.setOnClickListener(new ClickHandler(position));
                // The unanswered buttons get the target question's index. That index is -1 only
                // when the button was set invisible above.
                holderView.tvLastUnanswer.setOnClickListener(new ClickHandler(preUnAnswerIndex));
                holderView.tvNextUnAnswer.setOnClickListener(new ClickHandler(nextUnAnswerIndex));
                holderView.mTextViewTitle.setText(String.format(titleFormat, StringUtil.formatString(examListEntity.getExamName()), data.size() + "", StringUtil.formatInteger(examListEntity.getPerfectScore()) / data.size(), StringUtil.formatInteger(examListEntity.getPerfectScore())));
                holderView.mTextViewContent.setText((entity.getContent()));
                if (entity.getMode() == HomeTagUtil.TYPE_DETERMINE) {
                    holderView.mTextViewNumber.setText(String.format(numberFormat, position + 1) + "（判断题）");
                } else if (entity.getMode() == HomeTagUtil.TYPE_SINGLE_CHOICE) {
                    holderView.mTextViewNumber.setText(String.format(numberFormat, position + 1) + "（单选题）");
                } else {
                    holderView.mTextViewNumber.setText(String.format(numberFormat, position + 1) + "（多选题）");
                }
                // A true/false question with no options gets the two fixed rows, and the list is
                // stored back on the entity. Row 0 is the "right" choice and row 1 is "wrong".
                if (entity.getMode() == HomeTagUtil.TYPE_DETERMINE) {
                    ArrayList<String> options = entity.getListOptions();
                    if (options == null) {
                        options = new ArrayList<String>();
                    }
                    if (options.isEmpty()) {
                        options.add("对");
                        options.add("错");
                    }
                    entity.setListOptions(options);
                }
                // Otherwise the options come from the raw options string, where both CRLF and "|"
                // separate rows. For example "x\r\ny|z" gives three rows: x, y, z. The rows are
                // copied into an ArrayList so that the list can be changed later.
                if (entity.getListOptions() == null || entity.getListOptions().isEmpty()) {
                    String answerStr = entity.getOptions().replaceAll("\r\n", "|");
                    String[] answers = answerStr.split("\\|");
                    List<String> options = new ArrayList<String>();
                    options = Arrays.asList(answers);
                    ArrayList<String> optionsNew = new ArrayList<String>();
                    optionsNew.addAll(options);
                    entity.setListOptions(optionsNew);
                }
                // The option adapter reads the same entity that the click listener edits, so
                // notifying it is enough to redraw the marks.
                final ExamItemBaseAdapter examItemBaseAdapter = new ExamItemBaseAdapter(OnlineExamActivity.this, entity);
                holderView.mListViewOption.setAdapter(examItemBaseAdapter);
                final int mode = entity.getMode();
                holderView.mListViewOption.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                        try {
                            // A question with no answer list gets a new one, which is stored on
                            // the entity by setListAnswer after the switch.
                            ArrayList<String> mListAnswer = entity.getListAnswer();
                            if (mListAnswer == null) {
                                mListAnswer = new ArrayList<String>();
                            }
                            // Single choice: tapping the chosen row clears it, and tapping another
                            // row replaces it. For example, with [B], tapping row 1 gives [], and
                            // tapping row 3 gives [D].
                            if (mode == HomeTagUtil.TYPE_SINGLE_CHOICE) {
                                // 单选题
                                if (mListAnswer == null || mListAnswer.isEmpty()) {
                                    mListAnswer.add(answerOption[arg2]);
                                } else {
                                    String chosenLetter = mListAnswer.get(0);
                                    if (answerOption[arg2].equals(chosenLetter)) {
                                        mListAnswer.clear();
                                    } else {
                                        mListAnswer.clear();
                                        mListAnswer.add(answerOption[arg2]);
                                    }
                                }
                            } else if (mode == HomeTagUtil.TYPE_MUTIPLE_CHOICE) {
                                if (mListAnswer == null || mListAnswer.isEmpty()) {
                                    mListAnswer.add(answerOption[arg2]);
                                } else {
                                    boolean exit = false;
                                    for (int i = 0; i < mListAnswer.size(); i++) {
                                        // 存在
                                        if (mListAnswer.contains(answerOption[arg2])) {
                                            exit = true;
                                            break;
                                        }
                                    }
                                    if (exit) {// 存在
                                        mListAnswer.remove(answerOption[arg2]);
                                    } else {// 不存在
                                        mListAnswer.add(answerOption[arg2]);
                                    }
                                }
                            } else if (mode == HomeTagUtil.TYPE_DETERMINE) {
                                // 判断题
                                if (mListAnswer == null || mListAnswer.isEmpty()) {
                                    // 对
                                    if (arg2 == 0) {
                                        mListAnswer.add("right");
                                    } else {
                                        mListAnswer.add("wrong");
                                    }
                                } else {
                                    String bAnswer = mListAnswer.get(0);
                                    if (arg2 == 0) {
                                        if (bAnswer.equals("right")) {
                                            mListAnswer.clear();
                                        } else {
                                            mListAnswer.clear();
                                            mListAnswer.add("right");
                                        }
                                    } else {
                                        if (bAnswer.equals("right")) {
                                            mListAnswer.clear();
                                            mListAnswer.add("wrong");
                                        } else {
                                            mListAnswer.clear();
                                        }
                                    }
                                }
                            }
                            // Only this page's option list is redrawn here. The unanswered buttons
                            // on the pages refresh on the next page change, which rebuilds them.
                            entity.setListAnswer(mListAnswer);
                            examItemBaseAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
            ((ViewPager) container).addView(view);
            return view;
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes every notifyDataSetChanged destroy and rebuild all
            // live pages. The unanswered buttons depend on the other questions' answers, so a
            // rebuild is how a page switch or a loaded answer reaches the screen.
            return POSITION_NONE;
        }

        /**
         * Plain view holder. A new one is made for each page build and is never reused.
         */
        private class HolderView {
            private TextView mTextViewNumber;
            private TextView mTextViewTitle;
            private TextView mTextViewContent;
            private ListView mListViewOption;
            private EditText mEditTextAnswer;
            private View tvLast;
            private View tvNext;
            private View tvLastUnanswer;
            private View tvNextUnAnswer;
            private TextView tvWaterMark;
        }
    }

    /**
     * This renders the question's option rows and marks the chosen ones from its answer list, using
     * the same letter or "right"/"wrong" encoding as the click handler.
     */
    private class ExamItemBaseAdapter extends MyBaseAdapter<String> {
        /**
         * The question whose option rows are drawn. Its answer list is read fresh on each getView,
         * so notifyDataSetChanged shows the latest taps.
         */
        private ExamQuestionEntity item;

        public ExamItemBaseAdapter(Context context, ExamQuestionEntity item) {
            // The rows come from the question's option list, which instantiateItem fills before
            // this adapter is built.
            super(context, item.getListOptions());
            this.item = item;
        }

        @Override
        public View getView(int arg0, View arg1, ViewGroup arg2) {
            final int mPosition = arg0;
            View view = arg1;
            if (view == null) {
                // A recycled row view is reused, but its child views are looked up again on every
                // call.
                view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.list_item_exam_detail_option, null);
            }
            try {
                HolderViewOption holderView = new HolderViewOption();
                holderView.mTextViewOption = (TextView) view.findViewById(R.id.textview_item_option);
                holderView.mTextViewState = (TextView) view.findViewById(R.id.textview_item_state);
                // Here data resolves to the option list inherited from MyBaseAdapter, not the
                // activity's question list, so the text is this row's option.
                holderView.mTextViewOption.setText(data.get(mPosition));
                ArrayList<String> mListAnswer = item.getListAnswer();
                if (item.getMode() == HomeTagUtil.TYPE_SINGLE_CHOICE) {
                    // 单选题
                    if (mListAnswer == null || mListAnswer.isEmpty()) {
                        holderView.mTextViewState.setVisibility(View.INVISIBLE);
                    } else {
                        // The stored letter is mapped back to a row index. If the letter is not in
                        // answerOption, row 0 stays the marked one.
                        int choosePosition = 0;
                        for (int i = 0; i < answerOption.length; i++) {
                            if (mListAnswer.get(0).equals(answerOption[i])) {
                                choosePosition = i;
                                break;
                            }
                        }
                        if (mPosition == choosePosition) {
                            holderView.mTextViewState.setVisibility(View.VISIBLE);
                        } else {
                            holderView.mTextViewState.setVisibility(View.INVISIBLE);
                        }
                    }
                } else if (item.getMode() == HomeTagUtil.TYPE_MUTIPLE_CHOICE) {
                    if (mListAnswer == null || mListAnswer.isEmpty()) {
                        holderView.mTextViewState.setVisibility(View.INVISIBLE);
                    } else {
                        boolean exit = false;
                        for (int i = 0; i < mListAnswer.size(); i++) {
                            // 存在
                            if (mListAnswer.contains(answerOption[mPosition])) {
                                exit = true;
                                break;
                            }
                        }
                        if (exit) {
                            holderView.mTextViewState.setVisibility(View.VISIBLE);
                        } else {
                            holderView.mTextViewState.setVisibility(View.INVISIBLE);
                        }
                    }
                } else if (item.getMode() == HomeTagUtil.TYPE_DETERMINE) {
                    if (mListAnswer == null || mListAnswer.isEmpty()) {
                        holderView.mTextViewState.setVisibility(View.INVISIBLE);
                    } else {
                        // Row 0 is marked for "right", and every other row is marked for any other
                        // stored value.
                        String bAnswer = mListAnswer.get(0);
                        if (mPosition == 0) {
                            if (bAnswer.equals("right")) {
                                holderView.mTextViewState.setVisibility(View.VISIBLE);
                            } else {
                                holderView.mTextViewState.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            if (bAnswer.equals("right")) {
                                holderView.mTextViewState.setVisibility(View.INVISIBLE);
                            } else {
                                holderView.mTextViewState.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return view;
        }
    }

    private class HolderViewOption {
        private TextView mTextViewOption;
        private TextView mTextViewState;
    }

    @Override
    public void dataCallBack(Object tag, int statusCode, Object result) {
        // A failed cast of the tag or the result, or a null field in the reply, is printed and
        // dropped here, so the screen keeps its current state.
        try {
            // The tag names the request: GET_EXAM_DETAIL is the paper detail and SUBMIT_EXAM is the final submit.
            // Results tagged COMMIT_SINGLE_QUESTION, from the single-answer uploads, fall to default and are ignored.
            switch ((Integer) tag) {
                case HttpTagUtil.GET_EXAM_DETAIL:// 根据试卷Id获取试卷信息
                    if (result != null) {
                        ExamCallbackEntity callbackEntity = (ExamCallbackEntity) result;
                        // The question list is cleared before the reply is checked, so a reply
                        // without questions leaves the pager empty.
                        data.clear();
                        if (callbackEntity != null && callbackEntity.getData() != null && callbackEntity.getData().getQuestions() != null) {
                            examRecordId = callbackEntity.getData().getExamRecordId();
                            data.addAll(callbackEntity.getData().getQuestions());
                            if (!data.isEmpty()) {
                                // On the first load currentExamPosition is 0, so the first
                                // question becomes the one that upCommitSingle uploads.
                                currentExamItem = data.get(currentExamPosition);
                                for (ExamQuestionEntity e : data) {
                                    if (!StringUtil.isBlank(e.getAnswer())) {
                                        ArrayList<String> answerList = new ArrayList<String>();
                                        // This reverses getAnswerString. For example, a server
                                        // answer of "A,C" becomes [A, C], so earlier answers show
                                        // as marked and count as answered.
                                        String[] answerArray = e.getAnswer().split("\\,");
                                        List<String> tem = Arrays.asList(answerArray);
                                        answerList.addAll(tem);
                                        e.setListAnswer(answerList);
                                    }
                                }
                            }
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                    break;
                case HttpTagUtil.SUBMIT_EXAM:// 提交答案
                    // The dialog is dismissed before the result is checked, so it also closes when
                    // the reply is null.
                    dialogDismissNoDelay();
                    if (result != null) {
                        BaseEntity baseEntity = (BaseEntity) result;
                        showToastText(StringUtil.formatString(baseEntity.getData().getResult()));
                        // Only code 0 closes the screen. Any other code shows the server message
                        // and keeps the user on the exam.
                        if (baseEntity.getData().getCode() == 0) {
                            finish();
                        }
                    }
                    break;
                default:

                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Click listener that holds one page index. The meaning of that index depends on the button:
     * the current page for Previous and Next, and the target page for the unanswered buttons.
     */
    class ClickHandler implements View.OnClickListener {
        private int position;

        public ClickHandler(int position) {
            super();
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tvLast:
                    // On the first page Previous is hidden, but the bound check still keeps the
                    // index from going below 0.
                    if (position > 0) {
                        viewPager.setCurrentItem(position - 1);
                    }
                    break;
                case R.id.tvLastUnanswer:
                    // Jumps straight to the stored unanswered index. The resulting page change
                    // uploads the page being left, just as a swipe does.
                    viewPager.setCurrentItem(position);
                    break;
                case R.id.tvNextUnAnswer:
                    viewPager.setCurrentItem(position);
                    break;
                case R.id.tvNext:
                    // This stops Next from moving past the last question, where the button is also
                    // hidden.
                    if (position < data.size() - 1) {
                        viewPager.setCurrentItem(position + 1);
                    }
                    break;

                default:
                    break;
            }
        }
    }
}
