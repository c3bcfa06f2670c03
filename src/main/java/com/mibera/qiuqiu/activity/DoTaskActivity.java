/*
 * Shows one quiz task with two answer choices, lets a logged-in user submit an answer, and on
 * success credits points and offers a share dialog. onCreate shows a wait dialog, builds an
 * HttpManager bound to the handler and requests the task by the intent's taskId. Handler message 1
 * fills the question, answer labels, answer ids and the WebView page. Radio changes copy the
 * matching answer id into choice, and the qiandao click posts that choice. Handler message 2 reads
 * the result, adds points to the user's balance and builds the text that showShare sends.
 */
package com.mibera.qiuqiu.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.alibaba.fastjson.JSONObject;
import com.example.qiuqiu.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.mibera.qiuqiu.dialog.WaitDialog;
import com.mibera.qiuqiu.mode.MyAnswer;
import com.mibera.qiuqiu.mode.Task;
import com.mibera.qiuqiu.utils.HttpManager;
import com.mibera.qiuqiu.utils.ToastUtil;
import com.mibera.qiuqiu.utils.UserControl;
import com.mibera.qiuqiu.view.ZkActionBar;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class DoTaskActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    @ViewInject(R.id.actionbar)
    private ZkActionBar actionBar;

    @ViewInject(R.id.questionTitle)
    private TextView questionTitle;

    @ViewInject(R.id.webview)
    private WebView wb;

    @ViewInject(R.id.group)
    private RadioGroup group;

    @ViewInject(R.id.btn1)
    private RadioButton btn1;

    @ViewInject(R.id.btn2)
    private RadioButton btn2;

    private WaitDialog dialog;

    // 当前选中答案的id，以及两个选项各自的答案id
    private String choice = "1";
    private String choice1 = "1";
    private String choice2 = "2";

    @ViewInject(R.id.qiandao)
    private TextView qiandao;

    private String questionId = "";

    private HttpManager manager;

    private String taskId;

    /**
     * Sent as the last argument of questionPost; defaults to "1" and is replaced by the task's
     * getTrues() value when that is present.
     */
    private String tt = "1";

    private String picture = "";

    /**
     * Starts as a sentence with the task title from the intent and gets a points sentence appended
     * after each correct answer; showShare uses it as both the text and the comment.
     */
    private String shareText = "";

    /**
     * Created in a field initializer, so it runs on the main thread; HttpManager delivers what 1
     * with the task JSON under "task" and what 2 with the answer result under "myAnswer". Every
     * message first closes the wait dialog.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            switch (msg.what) {
            case 1:
                // The empty-string prefix turns a missing "task" entry into the text "null" rather
                // than a null reference.
                String taskjson = "" + msg.getData().getString("task");
                Task t = JSONObject.parseObject(taskjson, Task.class);
                if (t.getQuestion() != null) {
                    questionTitle.setText(t.getQuestion());
                }
                if (t.getAnswerOne() != null) {
                    // 问题答案1
                    btn1.setText(t.getAnswerOne());
                }
                if (t.getAnswerTwo() != null) {
                    // 问题答案2
                    btn2.setText(t.getAnswerTwo());
                }
                // Server answer ids replace the defaults "1" and "2", so later radio changes put
                // the server's id into choice.
                if (t.getAnswerOneId() != null) {
                    choice1 = t.getAnswerOneId();
                }
                if (t.getAnswerTwoId() != null) {
                    choice2 = t.getAnswerTwoId();
                }
                if (t.getTrues() != null) {
                    tt = t.getTrues();
                }
                if (t.getContent() != null) {
                    // A plain WebViewClient keeps page navigation inside this WebView instead of
                    // handing links to another app.
                    wb.setWebViewClient(new WebViewClient());
                    wb.loadUrl(t.getContent());
                    wb.getSettings().setJavaScriptEnabled(true);
                }
                if (t.getQuestionId() != null) {
                    questionId = t.getQuestionId();
                }
                break;

            case 2:
                LayoutInflater inflater = LayoutInflater.from(DoTaskActivity.this);
                final View view = inflater.inflate(R.layout.dialog_share, null);
                TextView share = (TextView) view.findViewById(R.id.share);
                TextView thank = (TextView) view.findViewById(R.id.t2);
                TextView scan = (TextView) view.findViewById(R.id.t3);
                ImageView money = (ImageView) view.findViewById(R.id.money);
                ImageView close = (ImageView) view.findViewById(R.id.close);
                TextView integral = (TextView) view.findViewById(R.id.integralNumer);
                String myAnswerjson = msg.getData().getString("myAnswer");
                JSONObject myanswerObject = JSONObject.parseObject(myAnswerjson);
                MyAnswer myanswer;
                // A Code of "1" means the answer was accepted; any other code only shows the
                // server's msg text.
                if (myanswerObject.getString("Code").equals("1")) {
                    myanswer = JSONObject.parseObject(myanswerObject.getString("myAnswer"), MyAnswer.class);
                    // Points are credited only for a correct answer that carries a points value.
                    // For example, a balance of 10 with IntegralNumer "5" becomes 15.0. The result
                    // dialog still opens when the answer is wrong.
                    if (myanswer != null && myanswer.getAnswer() && myanswer.getIntegralNumer() != null) {
                        // 该用户答对了问题，增加积分
                        UserControl.userInfo.setBalance(UserControl.userInfo.getBalance() + Double.parseDouble(myanswer.getIntegralNumer()));
                        integral.setText(myanswer.getIntegralNumer() + "");
                        shareText += "共获得了" + myanswer.getIntegralNumer() + "个积分，赶紧一起来抢积分吧 。" + "http://shop.example/";
                    }
                    // This local Dialog hides the WaitDialog field of the same name, so both
                    // listeners below close the result dialog.
                    final Dialog dialog = new Dialog(DoTaskActivity.this, R.style.alert_dialog);
                    dialog.setContentView(view);
                    dialog.show();
                    share.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            // The result dialog is closed before the share screen opens over the
                            // activity.
                            showShare();
                        }
                    });

                    close.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                    });
                } else {
                    ToastUtil.showToast(DoTaskActivity.this, myanswerObject.getString("msg"));
                }
                break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.details);
        // Fills every @ViewInject field and binds the @OnClick method, so it must run before
        // group, wb or actionBar are touched.
        ViewUtils.inject(this);
        // Shown before the request goes out; only the handler dismisses it, and the handler
        // expects this field to be set.
        dialog = new WaitDialog(this);
        dialog.show();
        manager = new HttpManager(this, handler);
        group.setOnCheckedChangeListener(this);
        initActionbar();
        // Writes the share image to external storage before showShare may need it.
        savePic(this);
        wb.getSettings().setJavaScriptEnabled(true);
        wb.setWebChromeClient(new WebChromeClient());
        Intent intent = getIntent();
        // The task request is sent only when a taskId extra is present.
        if (intent != null && intent.getStringExtra("taskId") != null) {
            taskId = intent.getStringExtra("taskId");
            picture = intent.getStringExtra("picture");
            shareText = "我参加了" + intent.getStringExtra("title") + "的答题送积分活动，";
            System.out.println("taskId:" + taskId);
            // 数据请求
            manager.taskInfo(taskId);
        }
    }

    private void initActionbar() {
        actionBar.setTitle("做任务");
        actionBar.setLeftActionButton(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                back(v);
            }
        });
    }

    /**
     * Requires a logged-in user. A checked id of -1 means neither option is selected, so the user
     * gets a prompt and nothing is posted. Otherwise the current choice goes to the server, and
     * the reply arrives as handler message 2.
     */
    @OnClick(R.id.qiandao)
    public void click(View v) {
        switch (v.getId()) {
        case R.id.qiandao:
            if (UserControl.isLogin && UserControl.userInfo != null) {
                if (group.getCheckedRadioButtonId() == -1) {
                    ToastUtil.showToast(this, "请选择答案");
                } else {
                    manager.questionPost(UserControl.userInfo.getId(), choice, taskId, tt);
                }

            } else {
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
                ToastUtil.showToast(this, "请登陆");
            }
            break;
        }
    }

    /**
     * The caller receives RESULT_OK on every exit, whether or not an answer was submitted.
     */
    @Override
    public void finish() {
        setResult(Activity.RESULT_OK);
        super.finish();
    }

    /**
     * Copies the answer id of the checked option into choice; any other id leaves choice
     * unchanged.
     */
    @Override
    public void onCheckedChanged(RadioGroup arg0, int id) {
        switch (id) {
        case R.id.btn1:
            choice = choice1;
            break;
        case R.id.btn2:
            choice = choice2;
            break;
        }
    }

    /**
     * The image path matches the file that savePic writes, so sharing includes that picture only
     * if the earlier save succeeded.
     */
    private void showShare() {
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        // 关闭sso授权
        oks.disableSSOWhenAuthorize();
        // title标题
        oks.setTitle(getString(R.string.share));
        // titleUrl是标题的网络链接
        oks.setTitleUrl("http://shop.example");
        // text是分享文本
        oks.setText(shareText);
        // imagePath是图片的本地路径
        oks.setImagePath(Environment.getExternalStorageDirectory().getAbsolutePath() + "/qiuqiuAppPicture.png");// 确保SDcard下面存在此张图片
        // url是分享内容的链接
        oks.setUrl("http://shop.example");
        // comment是我对这条分享的评论
        oks.setComment(shareText);
        // site是分享此内容的网站名称
        oks.setSite(getString(R.string.app_name));
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl("http://shop.example");
        // 启动分享GUI
        oks.show(this);
    }

    /**
     * Encodes the apppicture drawable as PNG into the external storage root, but only when the
     * file does not exist yet, so later launches reuse it. PNG is lossless, so the quality of 100
     * has no effect. Write errors are only printed, which leaves the file absent.
     */
    public static void savePic(Context context) {
        File f = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/qiuqiuAppPicture.png");
        if (!f.exists()) {
            try {
                Bitmap b = BitmapFactory.decodeResource(context.getResources(), R.drawable.apppicture);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                int options = 100;
                b.compress(Bitmap.CompressFormat.PNG, options, baos);
                byte[] bytes = baos.toByteArray();
                FileOutputStream fos = new FileOutputStream(f);
                fos.write(bytes);
                fos.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports resume and pause to the push library so it can track the activity lifecycle.
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }
}
