/*
 * Runs a chat screen. It reads the chat type and contact from the launching intent, builds the
 * input bar, message list and audio controls, and then starts two looper threads. The load thread
 * fills the shared chatRecords list from the local store, pulls the server's first page and then
 * keeps polling for newer messages; it also serves requests for older pages. The send thread posts
 * each locally saved text, image or audio message and writes the result back into the matching
 * list row. Worker results reach the screen as codes posted to uiHandler, and releaseAndFinish
 * quits both loopers.
 */
package com.ixraren.jixue.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixraren.jixue.AppResources.ArrayRes;
import com.ixraren.jixue.AppResources.DrawableRes;
import com.ixraren.jixue.AppResources.StringIds;
import com.ixraren.jixue.AppResources.ViewIds;
import com.ixraren.jixue.AppResources.layout;
import com.ixraren.jixue.adapter.ChatAdapter;
import com.ixraren.jixue.adapter.EmotionPagerAdapter;
import com.ixraren.jixue.activity.BaseActivity;
import com.ixraren.jixue.db.ChatMessageStore;
import com.ixraren.jixue.keys.ParamKeys;
import com.ixraren.jixue.media.AudioPlayer;
import com.ixraren.jixue.media.NotificationHelper;
import com.ixraren.jixue.media.PrefsStore;
import com.ixraren.jixue.media.TaskMonitor;
import com.ixraren.jixue.message.MessageService;
import com.ixraren.jixue.model.ChatMessage;
import com.ixraren.jixue.model2.ChatRecord;
import com.ixraren.jixue.util.CommonUtil;
import com.ixraren.jixue.util.DialogHelper;
import com.ixraren.jixue.util.EmotionHelper;
import com.ixraren.jixue.util.FileUtil;
import com.ixraren.jixue.util.IntentFactory;
import com.ixraren.jixue.util.ToastUtils;
import com.ixraren.jixue.widget.self.WidgetRecordView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Abstract chat screen that is also its own scroll, playback and record listener. Scrolling folds
 * the input panels, playback callbacks keep the audio controller and the list rows in step, and a
 * recording that reaches its time limit is sent at once.
 */
public abstract class ChatActivity2 extends BaseActivity implements AbsListView.OnScrollListener,
    AudioPlayer.PlaybackListener, WidgetRecordView.OnRecordListener {

  /**
   * The camera result is not sent directly. It is passed on to a crop request with code 12, and
   * only that result sends the photo.
   */
  public static final int REQUEST_CODE_CAMERA = 10; // 拍照

  private static final int TYPE_0 = 0, TYPE_1 = 1;
  private static final int STATE_0 = 0, STATE_1 = 1, STATE_2 = 2, STATE_3 = 3;
  /**
   * These codes mean different things on each handler. On loadHandler, 0 reads the store, 1 pulls
   * the first server page, 2 polls for newer records and 3 loads an older page. On sendHandler, 0
   * sends and 1 notifies the student. uiHandler receives 0, 1 and 3 to 9.
   */
  private static final int CODE_0 = 0;
  private static final int CODE_1 = 1;
  private static final int CODE_2 = 2;
  private static final int CODE_3 = 3;
  private static final int CODE_4 = 4;
  private static final int CODE_5 = 5;
  private static final int CODE_6 = 6;
  private static final int CODE_7 = 7;
  private static final int CODE_8 = 8;
  private static final int CODE_9 = 9;
  // 历史记录载入页大小
  private static final int PAGE_SIZE = 20;
  /**
   * Delays in milliseconds. One second is used for the first-page retry and for polling while the
   * app is on top; two seconds is used for polling otherwise.
   */
  private static final int RETRY_DELAY_SHORT = 1000;
  private static final int RETRY_DELAY_LONG = 2000;
  boolean searchMode = false;    // 是否为查找模式
  /**
   * In search mode, history loading keeps widening its store query until a record whose senderId
   * equals this id appears.
   */
  int currentUserId = -1;      // 当前聊天用户id（查找模式使用）
  /**
   * Static, so it is shared by every open chat screen. Maps a sender id to a pair of the newest
   * message time seen and that record's photo. onCreate creates the map once and seeds the
   * signed-in user's entry with the current millisecond time.
   */
  public static HashMap<Integer, Pair<Long, String>> channelLastTimes;
  /**
   * Values 0 to 5 choose the title, the right-hand buttons, the extra buttons and the send URL.
   * Any other value finishes the screen inside initViews.
   */
  int chatType;
  /**
   * Taken from the intent extras. Its pid and conversationKey key every store query, server call
   * and preference read here.
   */
  ChatRecord contact;
  int lastKnownState;

  private LoadThread loadThread;
  private SendThread sendThread;
  /**
   * Both worker handlers are created inside their own thread's run, so each stays null until that
   * thread has prepared its looper. releaseAndFinish checks them for that reason.
   */
  Handler loadHandler;
  Handler sendHandler;
  /**
   * Built with the activity at construction, so it runs on the main thread. Both workers post
   * their results to it.
   */
  Handler uiHandler = new ChatMessageHandler(this);

  /**
   * Set each time the title menu opens in a group chat. onResume dismisses it.
   */
  private PopupWindow moreMenuPopup;
  AlertDialog problemDialog;
  AlertDialog remindDialog;
  // Views and widgets
  PullToRefreshListView pullRefreshList;
  ListView listView;
  CharSequence pendingText;
  EditText inputEdit;
  WidgetRecordView recordView;
  ImageView inputAudioArea;
  View sendExtraButton, sendButton;
  private View sendRightAreaOne, sendRightAreaTwo;
  private View sendAudioButton, inputEditArea, keyboardButton, extraButtons, emotionsArea;
  // Listeners
  private DialogHelper.ItemPickListener problemListener = new ChatPickDialogListener(
      this);
  private DialogHelper.ItemPickListener remindListener = new ChatRecordDialogListener(this);
  private View.OnTouchListener touchListener = new ChatVoiceTouchListener(this);
  private TextWatcher textWatcher = new ChatInputWatcher(this);
  private TextView.OnEditorActionListener editorActionListener = new ChatEditorActionListener(this);
  private AdapterView.OnItemClickListener itemClickListener = new ChatFaceItemClickListener(this);
  private View.OnClickListener moreMenuFirstListener = new ChatToggleClickListener(this);
  private View.OnClickListener moreMenuSecondListener = new ChatNoticeClickListener(this);
  private View.OnClickListener moreMenuThirdListener = new ChatMemberClickListener(this);
  private View.OnClickListener moreMenuFourthListener = new ChatKefuClickListener(this);
  // Media
  private ArrayList<ChatMessage> chatRecords;
  private AudioPlayer audioPlayer;
  boolean isPaused;
  private RelativeLayout audioController;
  private ImageView audioPausePlay, audioPre, audioNext, audioControllerHide;
  // Emotions
  private ViewPager emotionPager;
  private EmotionPagerAdapter emotionAdapter;
  // Others
  ChatAdapter chatAdapter;
  /**
   * Starts as TYPE_1 and becomes 2 for chat types 4 and 5. It goes to the adapter and, as
   * "source", to the teacher detail screen.
   */
  int sourceType = TYPE_1;
  /**
   * Both lists are built on first use and reused for every later dialog.
   */
  private ArrayList<Pair<String, String>> issueOptions, remindOptions;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Parse parameters
    try {
      Intent intent = getIntent();
      chatType = intent.getIntExtra("chat_type", 0);
      contact = (ChatRecord) intent.getExtras().getSerializable("contact");
    } catch (Exception e) {
      if (TupoApplication.debug)
        e.printStackTrace();
      releaseAndFinish();
      return;
    }
    // Assigned only after parsing succeeds, so releaseAndFinish can use a null player to tell that
    // the parse failed.
    audioPlayer = AudioPlayer.getInstance();
    // Search mode compares senderId with this value.
    currentUserId = contact.pid;
    setContent(ChatActivity2.this, layout.activity_chat);
    findViewById(ViewIds.home).setOnClickListener(this);
    findViewById(ViewIds.home_left).setVisibility(View.GONE);
    // Init channel times
    if (channelLastTimes == null) {
      channelLastTimes = new HashMap<Integer, Pair<Long, String>>();
    }
    // The signed-in user's own entry is set on every open, as the user may have changed.
    long now = System.currentTimeMillis();
    if (TupoApplication.isTeacher) {
      channelLastTimes.put(TupoApplication.user.teacherInfo.userId,
          new Pair<Long, String>(now, TupoApplication.user.teacherInfo.photo));
    } else {
      channelLastTimes.put(TupoApplication.user.studentInfo.userId,
          new Pair<Long, String>(now, TupoApplication.user.studentInfo.photo));
    }
    // Create threads and controls
    initViews();
    // The threads start only after initViews. The load thread's first step fills chatRecords and
    // posts to uiHandler for the adapter, and initViews creates both of those.
    loadThread = new LoadThread();
    loadThread.start();
    sendThread = new SendThread();
    sendThread.start();
    // releaseAndFinish clears this listener again when the screen goes away.
    AudioPlayer.getInstance().setListener(this);
    // The notification id for a conversation is the hashCode of its conversationKey, so opening
    // the chat removes that notification.
    NotificationHelper.getInstance().cancelNotification(contact.conversationKey.hashCode());
  }

  /**
   * Wires every input widget to onClick, the text watcher, the editor action listener and the
   * touch listener. It then sets the title and extra buttons per chat type, and finally creates
   * the list and the adapter. initAudioViews runs first so the controller views exist before any
   * playback callback.
   */
  private void initViews() {
    initAudioViews();
    recordView = (WidgetRecordView) findViewById(ViewIds.chat_record);
    recordView.setOnRecordListener(this);
    recordView.setVisibility(View.GONE);
    inputEdit = (EditText) findViewById(ViewIds.input_edit);
    inputEdit.setOnClickListener(this);
    inputEdit.setOnEditorActionListener(editorActionListener);
    inputEdit.addTextChangedListener(textWatcher);
    inputAudioArea = (ImageView) findViewById(ViewIds.input_audio_area);
    inputAudioArea.setOnTouchListener(touchListener);
    inputEditArea = findViewById(ViewIds.input_edit_area);
    extraButtons = findViewById(ViewIds.extra_buttons);
    emotionsArea = findViewById(ViewIds.extra_emotions);
    sendRightAreaOne = findViewById(ViewIds.send_right_area_one);
    sendRightAreaTwo = findViewById(ViewIds.send_right_area_two);
    emotionPager = (ViewPager) findViewById(ViewIds.emotion_pager);
    emotionAdapter = new EmotionPagerAdapter(this, itemClickListener);
    emotionPager.setAdapter(emotionAdapter);
    sendExtraButton = findViewById(ViewIds.send_extra);
    sendExtraButton.setOnClickListener(this);
    sendButton = findViewById(ViewIds.send);
    sendButton.setOnClickListener(this);
    sendButton.setVisibility(View.GONE);
    findViewById(ViewIds.send_cancel).setOnClickListener(this);
    sendAudioButton = findViewById(ViewIds.send_audio);
    sendAudioButton.setOnClickListener(this);
    keyboardButton = findViewById(ViewIds.keyboard);
    keyboardButton.setOnClickListener(this);
    findViewById(ViewIds.send_emotion).setOnClickListener(this);
    findViewById(ViewIds.send_extra_image).setOnClickListener(this);
    findViewById(ViewIds.send_extra_camera).setOnClickListener(this);
    // Type 0 has a teacher title with ask and gift. Type 1 has a student title with remind. Type 2
    // offers common problems. Type 3 hides the input area, so nothing can be sent. Types 4 and 5
    // are group chats with a menu and a detail button.
    switch (chatType) {
      case 0: {
        findViewById(ViewIds.title_teacher).setVisibility(View.VISIBLE);
        ((TextView) findViewById(ViewIds.title_teacher_name)).setText(contact.name);
        findViewById(ViewIds.title_teacher_name).setOnClickListener(this);
        findViewById(ViewIds.send_extra_ask).setOnClickListener(this);
        findViewById(ViewIds.send_extra_gift).setOnClickListener(this);
        findViewById(ViewIds.send_extra_remind).setVisibility(View.GONE);
        findViewById(ViewIds.send_extra_problem).setVisibility(View.GONE);
        ImageView right = (ImageView) findViewById(ViewIds.bt_right);
        right.setVisibility(View.VISIBLE);
        right.setImageResource(DrawableRes.title_icon_contact_info);
        right.setOnClickListener(this);
        break;
      }
      case 1: {
        TextView title = (TextView) findViewById(ViewIds.home_left);
        title.setVisibility(View.VISIBLE);
        title.setText(contact.name);
        findViewById(ViewIds.send_extra_remind).setOnClickListener(this);
        findViewById(ViewIds.send_extra_ask).setVisibility(View.GONE);
        findViewById(ViewIds.send_extra_gift).setVisibility(View.GONE);
        findViewById(ViewIds.send_extra_problem).setVisibility(View.GONE);
        ImageView right = (ImageView) findViewById(ViewIds.bt_right);
        right.setVisibility(View.VISIBLE);
        right.setImageResource(DrawableRes.title_icon_contact_info);
        right.setOnClickListener(this);
        break;
      }
      case 2: {
        TextView title = (TextView) findViewById(ViewIds.home_left);
        title.setVisibility(View.VISIBLE);
        title.setText(contact.name);
        findViewById(ViewIds.send_extra_problem).setOnClickListener(this);
        findViewById(ViewIds.send_extra_ask).setVisibility(View.GONE);
        findViewById(ViewIds.send_extra_gift).setVisibility(View.GONE);
        findViewById(ViewIds.send_extra_remind).setVisibility(View.GONE);
        break;
      }
      case 3: {
        TextView title = (TextView) findViewById(ViewIds.home_left);
        title.setVisibility(View.VISIBLE);
        title.setText(contact.name);
        // With the whole input area gone, a type 3 chat can only be read.
        findViewById(ViewIds.input_area).setVisibility(View.GONE);
        break;
      }
      case 4:
      case 5: {
        sourceType = 2;
        TextView title = (TextView) findViewById(ViewIds.home_left);
        title.setVisibility(View.VISIBLE);
        title.setText(contact.name);
        ImageView right = (ImageView) findViewById(ViewIds.bt_right);
        ImageView rightRight = (ImageView) findViewById(ViewIds.bt_right_right);
        right.setVisibility(View.VISIBLE);
        rightRight.setVisibility(View.VISIBLE);
        right.setImageResource(DrawableRes.title_icon_menu);
        rightRight.setImageResource(DrawableRes.title_icon_tuan_detail);
        right.setOnClickListener(this);
        rightRight.setOnClickListener(this);
        findViewById(ViewIds.send_extra_ask).setVisibility(View.GONE);
        findViewById(ViewIds.send_extra_gift).setVisibility(View.GONE);
        findViewById(ViewIds.send_extra_remind).setVisibility(View.GONE);
        findViewById(ViewIds.send_extra_problem).setVisibility(View.GONE);
        break;
      }
      default:
        releaseAndFinish();
        break;
    }
    pullRefreshList = (PullToRefreshListView) findViewById(ViewIds.chat_list);
    pullRefreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    ((ListView) pullRefreshList.getRefreshableView()).setSelector(new ColorDrawable(0));
    pullRefreshList.setOnRefreshListener(new ChatRefreshListener(this));
    // chatRecords is created here, before the load thread starts, and passed to the adapter
    // together with uiHandler.
    chatRecords = new ArrayList<ChatMessage>();
    chatAdapter = new ChatAdapter(this, chatRecords, contact.conversationKey, contact.pid,
        chatType, sourceType, uiHandler);
    pullRefreshList.setAdapter(chatAdapter);
    listView = (ListView) pullRefreshList.getRefreshableView();
    listView.setSelected(true);
    uiHandler.sendEmptyMessage(CODE_1);
    baseView.getViewTreeObserver().addOnGlobalLayoutListener(new ChatKeyboardLayoutListener(this));
    pullRefreshList.setOnScrollListener(this);
  }

  private void initAudioViews() {
    audioController = (RelativeLayout) findViewById(ViewIds.audio_controller);
    audioPausePlay = (ImageView) findViewById(ViewIds.audio_pause_play);
    audioPre = (ImageView) findViewById(ViewIds.audio_pre);
    audioNext = (ImageView) findViewById(ViewIds.audio_next);
    audioControllerHide = (ImageView) findViewById(ViewIds.audio_controller_hide);

    audioPausePlay.setOnClickListener(this);
    audioPre.setOnClickListener(this);
    audioNext.setOnClickListener(this);
    audioControllerHide.setOnClickListener(this);
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Each return to the screen, for example after the camera or a detail screen, shows the bar
    // with the extra buttons and emotion panel folded and no title menu open.
    extraButtons.setVisibility(View.GONE);
    emotionsArea.setVisibility(View.GONE);
    dismissPopup();
  }

  @Override
  public void onBackPressed() {
    // A back press first only folds any open panel. The screen is released and finished only when
    // nothing was open.
    if (!closeExtraPanels()) {
      releaseAndFinish();
      super.onBackPressed();
    }
  }

  // 关闭附加面板
  private boolean closeExtraPanels() {
    return hideExtraPanels(true);
  }

  /**
   * The keyboard button is visible only in audio input mode, so that test counts hold-to-talk as
   * an open panel. The method returns true if extra buttons, emotions or audio mode were showing;
   * it then restores the send area and text input.
   */
  private boolean hideExtraPanels(boolean hideKeyboard) {
    if (hideKeyboard)
      hideKeyboard();
    boolean changed = false;
    if (extraButtons.getVisibility() == View.VISIBLE || keyboardButton.getVisibility() == View.VISIBLE
        || emotionsArea.getVisibility() == View.VISIBLE) {
      showSendArea();
      showTextInput();
      emotionsArea.setVisibility(View.GONE);
      changed = true;
    }
    return changed;
  }

  /**
   * Swaps right area one for area two, hiding the keyboard first so the button grid is not
   * covered.
   */
  private void showExtraButtons() {
    hideKeyboard();
    extraButtons.setVisibility(View.VISIBLE);
    emotionsArea.setVisibility(View.GONE);
    sendRightAreaOne.setVisibility(View.GONE);
    sendRightAreaTwo.setVisibility(View.VISIBLE);
  }

  /**
   * The default bar: area one shown, area two and the extra buttons hidden.
   */
  private void showSendArea() {
    extraButtons.setVisibility(View.GONE);
    sendRightAreaOne.setVisibility(View.VISIBLE);
    sendRightAreaTwo.setVisibility(View.GONE);
  }

  /**
   * One dispatcher for every view wired to this listener, chosen by view id.
   */
  @Override
  public void onClick(View v) {
    final int vid = v.getId();
    if (vid == ViewIds.home) {
      releaseAndFinish();
    } else if (vid == ViewIds.input_edit) {
      hideExtraPanels(false);
    } else if (vid == ViewIds.send) {
      // Analytics event with an empty parameter map and value 0.
      MobclickAgent.onEventValue(this, "chat_txt", new HashMap<String, String>(), 0);
      String input = inputEdit.getText().toString();
      if (!TextUtils.isEmpty(input)) {
        // Plain typed texts use qid "0". The send thread also turns a missing qid into "0".
        sendTextMessage("0", input);
        inputEdit.setText("");
      }
    } else if (vid == ViewIds.send_audio) {
      MobclickAgent.onEventValue(this, "chat_voice", new HashMap<String, String>(), 0);
      showAudioInput();
    } else if (vid == ViewIds.keyboard) {
      showTextInput();
    } else if (vid == ViewIds.send_emotion) {
      // Opening the emotion panel hides the keyboard. Both branches reset the right area to the
      // send buttons.
      if (emotionsArea.getVisibility() == View.GONE) {
        emotionsArea.setVisibility(View.VISIBLE);
        showSendArea();
        hideKeyboard();
      } else {
        emotionsArea.setVisibility(View.GONE);
        showSendArea();
      }
    } else if (vid == ViewIds.send_extra) {
      if (extraButtons.getVisibility() == View.GONE) {
        showExtraButtons();
      } else {
        showSendArea();
      }
    } else if (vid == ViewIds.send_cancel) {
      showSendArea();
    } else if (vid == ViewIds.title_teacher_name) {
      openTeacherDetail(contact.pid);
    } else if (vid == ViewIds.send_extra_ask) {
      MobclickAgent.onEventValue(this, "chat_question", new HashMap<String, String>(), 0);
      closeExtraPanels();
      openSubmitIssue();
    } else if (vid == ViewIds.send_extra_gift) {
      MobclickAgent.onEventValue(this, "chat_tips", new HashMap<String, String>(), 0);
      closeExtraPanels();
      openGift();
    } else if (vid == ViewIds.send_extra_image) {
      closeExtraPanels();
      HashMap<String, String> evtParams = new HashMap<String, String>();
      evtParams.put("source", "storage");
      MobclickAgent.onEventValue(this, "chat_photo", evtParams, 0);
      // From API 19 the standard gallery is used with code 16; earlier versions use the crop
      // gallery with code 14. Both results lead to a crop request with code 12 in
      // onActivityResult.
      if (Build.VERSION.SDK_INT >= 19) {
        startActivityForResult(IntentFactory.getGalleryIntentStandard(), 16);
      } else {
        startActivityForResult(IntentFactory.getCropGalleryIntentStandard(), 14);
      }
    } else if (vid == ViewIds.send_extra_camera) {
      closeExtraPanels();
      HashMap<String, String> evtParams = new HashMap<String, String>();
      evtParams.put("source", "camera");
      MobclickAgent.onEventValue(this, "chat_photo", evtParams, 0);
      startActivityForResult(IntentFactory.getCameraIntent(), REQUEST_CODE_CAMERA);
    } else if (vid == ViewIds.send_extra_problem) {
      closeExtraPanels();
      if (issueOptions == null) {
        issueOptions = new ArrayList<Pair<String, String>>();
        String[] rawIssues = getResources().getStringArray(ArrayRes.common_issue_custom);
        for (int i = 0; i < rawIssues.length; i++) {
          // pair 中的sencond为index
          issueOptions.add(new Pair<String, String>(rawIssues[i], i + 1 + ""));
        }
      }
      // A new dialog is built on every click, and the field keeps only the latest one.
      problemDialog = DialogHelper.createListDialog(ChatActivity2.this, "常见问题",
          issueOptions, problemListener);
    } else if (vid == ViewIds.send_extra_remind) {
      closeExtraPanels();
      if (remindOptions == null) {
        remindOptions = new ArrayList<Pair<String, String>>();
        remindOptions.add(new Pair<String, String>("提醒学生充值", "chongzhi"));
        remindOptions.add(new Pair<String, String>("提醒学生问问题", "question"));
        remindOptions.add(new Pair<String, String>("提醒学生发红包", "hongbao"));
      }
      remindDialog = DialogHelper.createListDialog(ChatActivity2.this, "提醒学生",
          remindOptions, remindListener);
    } else if (vid == ViewIds.bt_right) {
      // Type 0 opens the teacher detail, type 1 the student detail, and types 4 and 5 the group
      // menu popup with searchMode. Other types have no right button wired.
      switch (chatType) {
        case 0:
          openTeacherDetail(contact.pid);
          break;
        case 1:
          Intent i = new Intent(this, StudentDetailActivity.class);
          i.putExtra("user_id", contact.pid);
          i.putExtra("nick_name", contact.name);
          startActivity(i);
          break;
        case 4:
        case 5:
          moreMenuPopup = DialogHelper.showTitleMenuPopup(this, v,
              moreMenuFirstListener, moreMenuSecondListener, moreMenuThirdListener, moreMenuFourthListener, searchMode);
          break;
        default:
          break;
      }
    } else if (vid == ViewIds.bt_right_right) {
      // When source is 4 the screen closes. Otherwise the group detail opens with source 2.
      if (source == 4) {
        releaseAndFinish();
      } else {
      Intent i = new Intent(this, XuetuanDetailActivity.class);
      i.putExtra("channel_id", contact.conversationKey);
      i.putExtra("channel_name", contact.name);
      i.putExtra("source", 2);
      startActivity(i);
      }
    } else if (vid == ViewIds.audio_pause_play) {
      // The icon changes only when the player reports that play or pause succeeded, so a failed
      // call leaves the old icon.
      switch (audioPlayer.getState()) {
        case AudioPlayer.STATE_IDLE:
        case AudioPlayer.STATE_PAUSED:
          if (audioPlayer.play()) {
            audioPausePlay.setImageResource(DrawableRes.selector_audio_pause);
          }
          break;
        case AudioPlayer.STATE_PLAYING:
          if (audioPlayer.pausePlayback()) {
            audioPausePlay.setImageResource(DrawableRes.selector_audio_play);
          }
          break;
      }
    } else if (vid == ViewIds.audio_pre) {
      if (!audioPlayer.playPrevious()) {
      }
    } else if (vid == ViewIds.audio_next) {
      if (!audioPlayer.playNext()) {
      }
    } else if (vid == ViewIds.audio_controller_hide) {
      // Hiding the controller also resets playback.
      audioController.setVisibility(View.GONE);
      audioPlayer.resetPlayback();
    }
  }

  @Override
  public void releaseAndFinish() {
    // Quitting both loopers ends the load and send threads. releaseAndFinish can run more than once,
    // from back and from onDestroy, so each step checks for null.
    if (loadHandler != null && loadHandler.getLooper() != null)
      loadHandler.getLooper().quit();
    if (sendHandler != null && sendHandler.getLooper() != null)
      sendHandler.getLooper().quit();
    // 参数解析失败时播放器尚未初始化
    if (audioPlayer != null) {
      audioPlayer.clearListener();
      audioPlayer.stopPlayback();
      audioPlayer.clearPlaylist();
    }
    super.releaseAndFinish();
  }

  @Override
  protected void onDestroy() {
    releaseAndFinish();
    super.onDestroy();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // The image flow is a chain. Camera (10) goes to crop (12). Gallery (14 or 16) goes to crop
    // (12) with the returned uri, and nothing happens when the factory gives no crop intent. Crop
    // (12) sends the photo. resultCode 0 is RESULT_CANCELED, so a cancel at any step ends the
    // chain.
    switch (requestCode) {
      case REQUEST_CODE_CAMERA:
        if (resultCode != 0)
          startActivityForResult(IntentFactory.getCropIntentStandard(this), 12);
        break;
      case 14:
        if (resultCode != 0) {
          Intent crop = IntentFactory.getCropUriIntentCustom(this, data.getData());
          if (crop != null)
            startActivityForResult(crop, 12);
        }
        break;
      case 16:
        if (resultCode != 0) {
          Intent crop = IntentFactory.getCropUriIntentCustom(this, data.getData());
          if (crop != null)
            startActivityForResult(crop, 12);
        }
        break;
      case 12:
        if (resultCode != 0)
          sendCameraPhoto();
        break;
      // Requires pendingText to match the field, because the cursor index comes from the field.
      // With text "ab@", cursor 3 and nick "Ann", head is "ab@", tail is empty, and the result is
      // "ab@Ann" plus the blank string. The caret is then placed just after that blank.
      case 31: // 群聊中提及群成员
        if (resultCode == Activity.RESULT_OK) {
          // 拼接@组员名称，更新输入框
          CharSequence head = pendingText
              .subSequence(0, inputEdit.getSelectionStart());
          CharSequence tail = pendingText.subSequence(
              inputEdit.getSelectionStart(),
              pendingText.length());
          CharSequence mid = head
              + data.getStringExtra("nick_name")
              + getResources().getString(StringIds.blank);
          pendingText = "" + mid + tail;
          inputEdit.setText(pendingText);
          inputEdit.setSelection(mid.length());
        }
        break;
      default:
        break;
    }
  }

  /**
   * The class is looked up by name. When it is not in the app, the click only prints a debug stack
   * trace.
   */
  private void openSubmitIssue() {
    try {
      Class clsPublishIssue = Class
          .forName("com.ixraren.jixue.student.activity.SubmitIssueActivity");
      Intent i = new Intent(this, clsPublishIssue);
      i.putExtra("issue_type", 1);
      i.putExtra("contact", contact);
      startActivity(i);
    } catch (ClassNotFoundException e) {
      if (TupoApplication.debug)
        e.printStackTrace();
    }
  }

  private void openGift() {
    // Nothing opens unless checkLogin returns true.
    if (CommonUtil.checkLogin(this)) {
      try {
        Class cls = Class.forName("com.ixraren.jixue.student.activity.GiftActivity");
        Intent i = new Intent(this, cls);
        i.putExtra("contact", contact);
        startActivity(i);
      } catch (Exception e) {
        if (TupoApplication.debug)
          e.printStackTrace();
      }
    }
  }

  /**
   * Selects the last row of the wrapped ListView.
   */
  final void scrollToBottom() {
    ((ListView) pullRefreshList.getRefreshableView()).setSelection(((ListView) pullRefreshList.getRefreshableView())
        .getCount() - 1);
  }

  public void openTeacherDetail(int teacherUid) {
    // When source is 3 the screen only closes instead of opening another teacher detail.
    switch (source) {
      case 3:
        releaseAndFinish();
        break;
      default: {
        MobclickAgent.onEventValue(this, "chat_enter", new HashMap<String, String>(), 0);
        Intent i = new Intent(this, TeacherDetailActivity.class);
        i.putExtra("source", sourceType);
        i.putExtra("user_id", teacherUid);
        startActivity(i);
      }
      break;
    }
  }

  /**
   * Replaces the text field with the hold-to-talk area. The visible keyboard button marks this
   * mode for hideExtraPanels.
   */
  private void showAudioInput() {
    hideKeyboard();
    showSendArea();
    sendAudioButton.setVisibility(View.GONE);
    inputEditArea.setVisibility(View.GONE);
    keyboardButton.setVisibility(View.VISIBLE);
    inputAudioArea.setVisibility(View.VISIBLE);
  }

  private void showTextInput() {
    sendAudioButton.setVisibility(View.VISIBLE);
    inputEditArea.setVisibility(View.VISIBLE);
    keyboardButton.setVisibility(View.GONE);
    inputAudioArea.setVisibility(View.GONE);
    // Resetting the record view drops any half-finished recording state when the user returns to
    // typing.
    recordView.reset();
  }

  @Override
  public void onRecordFinish() {
    ToastUtils.showToastText("已经达到最大的录制时间");
    sendRecordedAudio();
  }

  private class LoadThread extends Thread {

    @Override
    public void run() {
      Looper.prepare();
      loadHandler = new LoadHandler();
      // Posted before the loop starts, so the first work on this thread is the store read. Every
      // later load step chains from it.
      loadHandler.sendEmptyMessage(CODE_0);
      Looper.loop();
    }
  }

  private class LoadHandler extends Handler {

    /**
     * Runs on the load thread. The steps chain: 0 posts 1 on success, 1 posts 2 (or itself on
     * failure), and 2 posts itself forever.
     */
    @Override
    public void handleMessage(Message msg) {
    	  switch (msg.what) {
          case CODE_0:
              loadRecordsFromDb();
              break;
          case CODE_1:
              loadInitialRecords();
              break;
          case CODE_2:
              loadNewerRecords();
              break;
          case CODE_3:
              loadHistoryPage();
              break;
      }
    }
  }

  private class SendThread extends Thread {

    /**
     * This loop gets no starting message. It waits for addRecord to queue sends.
     */
    @Override
    public void run() {
      Looper.prepare();
      sendHandler = new SendHandler();
      Looper.loop();
    }
  }

  private class SendHandler extends Handler {

    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case CODE_0:
          handleSendMessage(msg);
          break;
        case CODE_1:
          // Reads the "type" string and passes it to notifyStudent. The returned code is shown as
          // a string resource toast.
          String error = msg.getData().getString("type");
          int errorCode = MessageService.notifyStudent(ChatActivity2.this, error, contact.pid);
          showToastRes(errorCode);
          break;
      }
    }
  }

  /**
   * Rebinds a single row, and only if it is on screen. The child index is position minus first
   * visible plus one: with first visible 5, position 7 uses child 3.
   */
  private void refreshItemAt(int position) {
    int first = listView.getFirstVisiblePosition();
    int last = listView.getLastVisiblePosition();
    if (position >= first && position <= last) {
      View item = listView.getChildAt(position - first + 1);
      chatAdapter.rebind(item, position);
    }
  }

  @Override
  public void onIndexChanged(int previousIndex) {
    refreshItemAt(chatAdapter.getAudioMessageIndex(previousIndex));
  }

  @Override
  public void onPlaybackError() {
    if (chatAdapter != null) {
      chatAdapter.refresh();
    }
  }

  @Override
  public void onPlaylistChanged(boolean visible) {
    if (audioController != null)
      audioController.setVisibility(visible ? View.VISIBLE : View.GONE);
  }

  @Override
  public void onSongChanged(ChatMessage record) {
    // Scrolls so the new track's row sits a quarter screen from the top; a 1920 pixel screen gives
    // an offset of 480. This is skipped when the message is not found (-1) or is the last row.
    if (pullRefreshList != null && chatAdapter != null) {
      int p = chatAdapter.indexOfMessage(record);
      if (p != -1 && p < chatAdapter.getCount() - 1) {
        ((ListView) pullRefreshList.getRefreshableView()).smoothScrollToPositionFromTop(p,
            (TupoApplication.screenHeight) / 4);
      }
    }
  }

  @Override
  public void onStateChanged(int state) {
    // Idle and playing both show the pause icon, and state 3 keeps the icon. The adapter is
    // refreshed for every state.
    switch (state) {
      case AudioPlayer.STATE_IDLE:
      case AudioPlayer.STATE_PLAYING:
        audioPausePlay.setImageResource(DrawableRes.selector_audio_pause);
        break;
      case AudioPlayer.STATE_PAUSED:
        audioPausePlay.setImageResource(DrawableRes.selector_audio_play);
        break;
      case 3:
        break;
    }
    chatAdapter.refresh();
  }

  @Override
  public void onScrollStateChanged(AbsListView view, int scrollState) {
    // Any scroll state change folds open panels and hides the keyboard.
    closeExtraPanels();
  }

  @Override
  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
      int totalItemCount) {
	  
  }

  private void hideKeyboard() {
    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
  }

  final void dismissPopup() {
    if (moreMenuPopup != null)
      moreMenuPopup.dismiss();
  }

  /** 删除键处理 */
  @Override
  public boolean dispatchKeyEvent(KeyEvent event) {
    // A delete key press in the focused field is handled by deleteLastChar and returns true. The
    // EditText then never runs its own delete. Other keys go to the superclass.
    boolean alsoProcessNormally = false;
    if (event.getAction() == KeyEvent.ACTION_DOWN
        && event.getKeyCode() == KeyEvent.KEYCODE_DEL && inputEdit.isFocused()) {
      deleteLastChar();
      alsoProcessNormally = true;
    } else {
      alsoProcessNormally = super.dispatchKeyEvent(event);
    }
    return alsoProcessNormally;
  }

  final void deleteLastChar() {
    String currText = inputEdit.getEditableText().toString();
    int len = currText.length();
    int selPos = inputEdit.getSelectionStart();
    // Does nothing on empty text or with the cursor at the start.
    if (len != 0 && selPos >= 1) {
      String mid = currText.substring(0, selPos);
      int sizeCurr = mid.length();
      // When the text before the cursor ends with the blank that closes a mention started by the
      // last "@", that whole mention goes in one keypress.
      String blank = getResources().getString(StringIds.blank);
      if (mid.endsWith(blank)) {
        int pStart = mid.lastIndexOf("@");
        // The first blank after the last "@" must be the one at the end. A name that contains a
        // blank fails this test and falls through to the single-character delete.
        if (pStart != -1 && mid.indexOf(blank, pStart) == sizeCurr - blank.length()) {
          inputEdit.getEditableText().delete(pStart, sizeCurr);
          return;
        }
      }
      // An emotion token runs from the last "[" to the cursor. With text "ok[x]" and the cursor at
      // 5, "[x]" is looked up, and if it is a known emotion name all three characters are deleted.
      int posLastPun = mid.lastIndexOf("[");
      if (posLastPun != -1 && sizeCurr > posLastPun) {
        String lastPunct = mid.substring(posLastPun, sizeCurr);
        if (EmotionHelper.emotionIndexByName.containsKey(lastPunct)) {
          inputEdit.getEditableText().delete(posLastPun, sizeCurr);
          return;
        }
      }
      // Otherwise only the character just before the cursor goes.
      inputEdit.getEditableText().delete(selPos - 1, selPos);
    }
  }

  private void showToastRes(int code) {
    // Lets worker threads show a toast. The resource id travels in arg1 and the UI handler shows
    // it on the main thread.
    Message m = uiHandler.obtainMessage(CODE_8);
    m.arg1 = code;
    uiHandler.sendMessage(m);
  }

  private void showToast(String msg) {
    // Same as showToastRes, but carries literal text under the "toast" key with code 9.
    Message m = uiHandler.obtainMessage(CODE_9);
    Bundle data = new Bundle();
    data.putString("toast", msg);
    m.setData(data);
    uiHandler.sendMessage(m);
  }

  // Takes turns with the pulls below: a pulled copy of a message sent from here then always finds
  // its local row marked sent (uuid, state 3), and replaces it.
  private synchronized void handleSendMessage(Message msg) {
    // Types 4 and 5 use the group send endpoint. Case 4 falls through to default, which changes
    // nothing more. Every other type keeps the first URL.
    String sendUrl = "https://chat.example/api/v1.1/chat";
    switch (chatType) {
      case 3:
      break;
      case 4:
      case 5:
        sendUrl = "https://chat.example/api/v1.1/xuetuan/chat?action=send";
      default:
      break;
    }
    
    ChatMessage chatArgs = (ChatMessage) msg.getData().getSerializable("chatrecord");
    MessageService.SendResult result = null;
    // The message type chooses the call: 1 text, 2 image, 3 audio.
    switch (chatArgs.type) {
      case 1:
        // text
        String qid = msg.getData().getString("qid");
        qid = qid == null ? "0" : qid;
        result = MessageService.sendText(sendUrl, contact.conversationKey, String
            .valueOf(contact.pid), chatArgs.localTimestamp, chatArgs.text, qid);
      break;
      case 2:
        // image
        String fileKey = FileUtil.getExtraFilePath(String.valueOf(chatArgs.localTimestamp),
            chatArgs.blobName);
        result = MessageService.sendImage(sendUrl, contact.conversationKey, String
                .valueOf(contact.pid), chatArgs.blobName, fileKey,
            chatArgs.localTimestamp);
      break;
      case 3:
        // audio file
        fileKey = FileUtil.getExtraFilePath(String.valueOf(chatArgs.localTimestamp), chatArgs.blobName);
        result = MessageService.sendAudio(sendUrl, contact.conversationKey, String
                .valueOf(contact.pid), chatArgs.audioLength, fileKey,
            chatArgs.localTimestamp);
      break;
    }
    // -2 shows the server's own message text and -1 shows nothing. Any other code is treated as a
    // string resource id.
    switch (result.errorCode) {
      case -2:
        showToast(result.errorMessage);
        break;
      case -1:
        break;
      default:
        showToastRes(result.errorCode);
      break;
    }
    synchronized (chatRecords) {
      // The search runs from the end because the pending message was appended last. Only the first
      // localTimestamp match is updated.
      for (int j = chatRecords.size() - 1; j >= 0; j--) {
        ChatMessage r = chatRecords.get(j);
        if (r.localTimestamp == chatArgs.localTimestamp) {
          r.sendState = result.status;
          // Only status 3 copies the server's uuid and blob fields onto the local row. Any other
          // status updates sendState alone.
          if (result.status == 3) {
            r.uuid = result.uuid;
            r.blobUrl = result.blobUrl;
            r.blobId = result.blobId;
            r.blobName = result.fileName;
          }
          uiHandler.sendEmptyMessage(CODE_6); // 更新记录发送状态
          break;
        }
      }
    }
  }

  void sendTextMessage(String qid, String input) {
    // localTimestamp is in microseconds, the millisecond time times 1000: 1,234 ms gives
    // 1,234,000. It is the key that handleSendMessage uses to find this row again.
    long timeNow = System.currentTimeMillis() * 1000;
    ChatMessage cr = MessageService.saveLocalMessage(
        contact.conversationKey, 1,
        4, input, "", -1,
        timeNow);
    // Goes through the three-argument addRecord so the qid reaches the send thread.
    addRecord(false, cr, qid);
  }

  private void sendCameraPhoto() {
    long timeNow = System.currentTimeMillis() * 1000;
    String oldName = FileUtil.tempPhotoPath;
    File before = new File(oldName);
    // The temp capture moves to a path keyed by the microsecond time, so each photo gets its own
    // file even though the name is always temp.jpg. The send step rebuilds the path from the
    // message's localTimestamp and blobName, so both must resolve to this same file.
    File after = new File(FileUtil.getExtraFilePath(String.valueOf(timeNow), "temp.jpg"));
    before.renameTo(after);
    String filePath = after.getAbsolutePath();
    ChatMessage cr = MessageService.saveLocalMessage(
        contact.conversationKey, 2,
        5, "", "temp.jpg", -1, timeNow);
    // The photo row is appended and queued for sending like a text.
    addRecord(false, cr);
  }

  final void sendRecordedAudio() {
    // 判断有效时长
    int dur = AudioPlayer.getAudioDuration(FileUtil.tempAudioPath);
    // A zero or negative duration means the recording is too short or unreadable. Nothing is saved
    // or sent.
    if (dur <= 0) {
      ToastUtils.showToastText("请重新录音，时长过短");
      return;
    }
    long timeNow = System.currentTimeMillis() * 1000;
    // 文件命名规则
    String oldName = FileUtil.tempAudioPath;
    File before = new File(oldName);
    // Uses the same naming as photos, with temp.mp3. The measured duration is stored on the
    // message and later sent as audioLength.
    File after = new File(FileUtil.getExtraFilePath(String.valueOf(timeNow), "temp.mp3"));
    before.renameTo(after);
    String filePath = after.getAbsolutePath();
    ChatMessage cr = MessageService.saveLocalMessage(contact.conversationKey,
        3, 6, "", "temp.mp3", dur, timeNow);
    addRecord(false, cr);
  }

  /**
   * Runs on the main thread, because it touches the adapter. A resend (fromHistory) only updates
   * the existing row's status. A new message is appended and the list jumps to the bottom. Both
   * paths then queue the message on the send thread.
   */
  private void addRecord(boolean fromHistory, ChatMessage cr, String qid) {
    if (fromHistory) {
      // 更新记录，不必再执行insert
      chatAdapter.updateMessageStatus(cr.localTimestamp, cr.sendState, cr.blobUrl, cr.blobId);
    } else {
      // 更新UI
      synchronized (chatRecords) {
        chatRecords.add(cr);
      }
      chatAdapter.notifyDataSetChanged();
      listView.setSelection(chatAdapter.getCount() - 1);
    }
    // 准备发送
    Message msg = sendHandler.obtainMessage(CODE_0);
    Bundle data = new Bundle();
    data.putSerializable("chatrecord", cr);
    // The key is left out when there is no qid, and the send thread then uses "0".
    if (qid != null)
      data.putString("qid", qid);
    msg.setData(data);
    sendHandler.sendMessage(msg);
  }

  private void addRecord(boolean fromHistory, ChatMessage cr) {
    addRecord(fromHistory, cr, null);
  }

  /**
   * Resend path: the stored row gets local status 1 and is queued again without adding a new row
   * to the list.
   */
  public void saveAndAddRecord(ChatMessage cr) {
    ChatMessageStore.getInstance().updateLocalStatus(contact.conversationKey,
        cr.localTimestamp, 1);
    addRecord(true, cr);
  }

  /**
   * On success it reads one page at the stored group id (100 when none is stored), records the
   * senders, lets the UI show it (3), and starts the server pull (1). When the table cannot be
   * created it posts 7 and the load chain stops, so no polling follows.
   */
  private void loadRecordsFromDb() {
    if (ChatMessageStore.getInstance().createTable(contact.conversationKey)) {
      int preRefreshSeq = PrefsStore.getInstance().getInt(ParamKeys.localGroupIdKey(contact.conversationKey), 100);
      synchronized (chatRecords) {
        ChatMessageStore.getInstance().queryMessages(contact.conversationKey, chatRecords,
            preRefreshSeq, PAGE_SIZE, 0L);
      }
      updateLastTimes(chatRecords);
      uiHandler.sendEmptyMessage(CODE_3);
      loadHandler.sendEmptyMessage(CODE_1);
    } else {
      uiHandler.sendEmptyMessage(CODE_7);
    }
  }

  /**
   * synchronized on the activity, so this and loadNewerRecords take turns with handleSendMessage.
   * A null server reply retries after one second.
   */
  private synchronized void loadInitialRecords() {
    ArrayList<ChatMessage> records = MessageService.loadMessages(contact.conversationKey,
        0L, PAGE_SIZE, chatType);
    if (records == null) {
      loadHandler.sendEmptyMessageDelayed(CODE_1, RETRY_DELAY_SHORT);
    } else {
      removeRevokedRecords(records);
      int preRefreshSeq = PrefsStore.getInstance().getInt(ParamKeys.localGroupIdKey(contact.conversationKey), 100);
      // 清空内存和存储器
      if (records.size() > 0) {
        // With a stored seq of 100, 101 is passed. When syncLocalGroupIds returns false, the
        // in-memory list is cleared before the server page is added.
        if (!ChatMessageStore.getInstance().syncLocalGroupIds(contact.conversationKey, records,
            ++preRefreshSeq, false)) {
          synchronized (chatRecords) {
            chatRecords.clear();
          }
        }
      }
      PrefsStore.getInstance().getInt(ParamKeys.localGroupIdKey(contact.conversationKey), 100);
      updateLastTimes(records);
      synchronized (chatRecords) {
        chatRecords.addAll(records);
      }
      uiHandler.sendEmptyMessage(CODE_3);
      // Polling starts one second after the first page is in.
      loadHandler.sendEmptyMessageDelayed(CODE_2, RETRY_DELAY_SHORT);
    }
  }

  private synchronized void loadNewerRecords() {
    long lastRecordTime = 0;
    // The newest record whose sendState is not 2 sets the cursor. If none exists, the cursor is 0.
    for (int i = chatRecords.size() - 1; i >= 0; i--) {
      if (chatRecords.get(i).sendState != 2) {
        lastRecordTime = chatRecords.get(i).timestamp;
        break;
      }
    }
    // A positive page size asks for messages after the cursor. fetchOlderRecords passes a negative
    // one to go back in time.
    ArrayList<ChatMessage> records = MessageService
        .loadMessages(contact.conversationKey, lastRecordTime, PAGE_SIZE, chatType);
    if (records != null && records.size() > 0) {
      removeRevokedRecords(records);
      int preRefreshSeq = PrefsStore.getInstance().getInt(ParamKeys.localGroupIdKey(contact.conversationKey), 100);
      // New rows get the current stored group id, are saved to the store and appended. UI code 4
      // then reports them.
      for (ChatMessage r : records) {
        r.localGroupId = preRefreshSeq;
      }
      ChatMessageStore.getInstance().saveMessages(contact.conversationKey, records);
      updateLastTimes(records);
      synchronized (chatRecords) {
        chatRecords.addAll(records);
      }
      uiHandler.sendEmptyMessage(CODE_4);
    }
    // Polling never stops on its own. It repeats every second while the task monitor is active and
    // every two seconds otherwise, and ends only when releaseAndFinish quits this looper.
    if (TaskMonitor.getInstance().isOwnAppOnTop()) {
      loadHandler.sendEmptyMessageDelayed(CODE_2, RETRY_DELAY_SHORT);
    } else {
      loadHandler.sendEmptyMessageDelayed(CODE_2, RETRY_DELAY_LONG);
    }
  }

  private void loadHistoryPage() {
    ArrayList<ChatMessage> newRecords = new ArrayList<ChatMessage>();
    long firstRecordTime = 0;
    for (int i = 0; i < chatRecords.size(); i++) {
      if (chatRecords.get(i).sendState != 2) {
        firstRecordTime = chatRecords.get(i).timestamp;
        break;
      }
    }
    if (chatRecords.size() > 0) {
      firstRecordTime = chatRecords.get(0).timestamp;
    }
    int preRefreshSeq = PrefsStore.getInstance().getInt(ParamKeys.localGroupIdKey(contact.conversationKey), 100);
    // 从数据库读取, 如果加载不到，从网络加载
    if (searchMode) {
      // Each pass raises the limit (20, then 40, then 60) at the current cursor. It stops on an
      // empty result, on a row from currentUserId, or when the store has no more rows; otherwise
      // it moves the cursor to the first row not in send state 2.
      int page = 1;
      boolean findMine = false;
      do {
        boolean more = ChatMessageStore.getInstance().queryMessages(contact.conversationKey, newRecords,
            preRefreshSeq, PAGE_SIZE * page++, -firstRecordTime);
        if (newRecords.size() == 0) {
          break;
        } else {
          for (ChatMessage r : newRecords) {
            if (r.senderId == currentUserId) {
              findMine = true;
              break;
            }
          }
          // A page short of its limit means the store holds no older rows.
          if (findMine || !more) {
            break;
          } else {
            for (int i = 0; i < newRecords.size(); i++) {
              if (newRecords.get(i).sendState != 2) {
                firstRecordTime = newRecords.get(i).timestamp;
                break;
              }
            }
          }
        }
      } while (true);
    } else {
      // Outside search mode it reads one page from the store, and asks the server only when the
      // store has none.
      ChatMessageStore.getInstance().queryMessages(contact.conversationKey, newRecords,
          preRefreshSeq, PAGE_SIZE, -firstRecordTime);
      if (newRecords.size() == 0) {
        newRecords = fetchOlderRecords(preRefreshSeq, firstRecordTime);
      }
    }
    // newRecords are put in front of the old rows, so the older page comes first. Code 0 is posted
    // even when nothing loaded.
    if (newRecords != null && newRecords.size() > 0) {
      updateLastTimes(newRecords);
      synchronized (chatRecords) {
        newRecords.addAll(chatRecords);
        chatRecords.clear();
        chatRecords.addAll(newRecords);
      }
      uiHandler.sendEmptyMessage(CODE_5);
    }
    uiHandler.sendEmptyMessage(CODE_0);
  }

  /**
   * Fetches older history from the server. A null server reply throws at size(), lands in the
   * catch, and is returned as null, which loadHistoryPage checks for. An empty reply shows the "no
   * more" toast.
   */
  private ArrayList<ChatMessage> fetchOlderRecords(int seq, long first) {
    ArrayList<ChatMessage> records = new ArrayList<ChatMessage>();
    try {
      records = MessageService.loadMessages(contact.conversationKey,
            first, -PAGE_SIZE, chatType);
      if (records.size() > 0) {
        removeRevokedRecords(records);
        // When the group ids are resynced, the new stored seq is reread and written onto every
        // in-memory row.
        if (ChatMessageStore.getInstance().syncLocalGroupIds(contact.conversationKey, records, seq,
            true)) {
          // 更新序列号，重新所有消息序列号
          seq = PrefsStore.getInstance().getInt(ParamKeys.localGroupIdKey(contact.conversationKey), 100);
          synchronized (chatRecords) {
            for (ChatMessage r : chatRecords) {
              r.localGroupId = seq;
            }
          }
        }
      } else {
        // 已无更多历史记录
        showToastRes(StringIds.toast_show_nomore_chatrecord);
      }
    } catch (Exception e) {
      e.printStackTrace();
      // 获取历史消息失败
      showToastRes(StringIds.toast_show_get_chatrecord_fail);
    }
    return records;
  }

  private void updateLastTimes(ArrayList<ChatMessage> records) {
    for (int i = 0; i < records.size(); i++) {
      ChatMessage r = records.get(i);
      int uid = r.senderId;
      String channelId = r.photo;
      long lastMsgTime = r.timestamp;
      // The map keeps the newest time seen per sender id, together with that record's photo.
      // An older or equal time leaves the entry unchanged.
      if (channelLastTimes.containsKey(uid)) {
        long lastKnown = channelLastTimes.get(uid).first;
        if (lastMsgTime > lastKnown) {
          channelLastTimes.put(uid, new Pair<Long, String>(lastMsgTime,
              channelId));
        }
      } else {
        channelLastTimes.put(uid,
            new Pair<Long, String>(lastMsgTime, channelId));
      }
    }
  }

  /**
   * Each incoming record with sendState 3 removes every in-memory record with the same uuid. The
   * incoming record itself stays in the list.
   */
  private void removeRevokedRecords(ArrayList<ChatMessage> records) {
    for (ChatMessage record : records) {
      if (record.sendState == 3) {
        // The list is scanned once per revoked record and compared with uuid.equals, so every row
        // in the list must carry a non-null uuid.
        synchronized (chatRecords) {
          Iterator<ChatMessage> it = chatRecords.iterator();
          while (it.hasNext()) {
            if (it.next().uuid.equals(record.uuid)) {
              it.remove();
            }
          }
        }
      }
    }
  }
}
