package cc.lanbefen.cartoon;

public final class R {
    public static final class attr {
        public static final int GH_APPKEY=0x7f010000;
        public static final int backgroundColor=0x7f010001;
        public static final int textColor=0x7f010002;
        public static final int backgroundTransparent=0x7f010003;
        public static final int adType=0x7f010004;
    }
    public static final class array {
        public static final int UMageList=0x7f060000;
        public static final int UMgenderList=0x7f060001;
    }
    public static final class color {
        public static final int fontList=0x7f050005;
        public static final int fontListComment=0x7f050004;
        public static final int fontNoRead=0x7f050002;
        public static final int fontRead=0x7f050003;
        public static final int listViewBorder=0x7f050000;
        public static final int radio=0x7f050006;
        public static final int titleFont=0x7f050001;
    }
    public static final class drawable {
        public static final int back=0x7f020000;
        public static final int bar=0x7f020001;
        public static final int bar_split=0x7f020002;
        public static final int bestoff=0x7f020003;
        public static final int beston=0x7f020004;
        public static final int bottomback=0x7f020005;
        public static final int divider=0x7f020006;
        public static final int document=0x7f020007;
        public static final int down=0x7f020008;
        public static final int downing=0x7f020009;
        public static final int download=0x7f02000a;
        public static final int eval=0x7f02000b;
        public static final int favorite=0x7f02000c;
        public static final int gh_closebutton=0x7f02000d;
        public static final int good=0x7f02000e;
        public static final int headimage=0x7f02000f;
        public static final int hot=0x7f020010;
        public static final int hotoff=0x7f020011;
        public static final int hoton=0x7f020012;
        public static final int icon=0x7f020013;
        public static final int item_btn=0x7f020014;
        public static final int item_btn_normal=0x7f020015;
        public static final int item_btn_pressed=0x7f020016;
        public static final int left=0x7f020017;
        public static final int list=0x7f020018;
        public static final int list1=0x7f020019;
        public static final int list2=0x7f02001a;
        public static final int mail=0x7f02001b;
        public static final int newest=0x7f02001c;
        public static final int newoff=0x7f02001d;
        public static final int newon=0x7f02001e;
        public static final int nocover=0x7f02001f;
        public static final int ok=0x7f020020;
        public static final int old_umeng_analyse_write_feedback_normal=0x7f020021;
        public static final int old_umeng_analyse_write_feedback_pressed=0x7f020022;
        public static final int radio1=0x7f020023;
        public static final int radio2=0x7f020024;
        public static final int radiobtn=0x7f020025;
        public static final int refresh=0x7f020026;
        public static final int right=0x7f020027;
        public static final int search=0x7f020028;
        public static final int settings=0x7f020029;
        public static final int setup=0x7f02002a;
        public static final int snap=0x7f02002b;
        public static final int splash_title=0x7f02002c;
        public static final int star=0x7f02002d;
        public static final int tab=0x7f02002e;
        public static final int tab_normal=0x7f02002f;
        public static final int tab_selected=0x7f020030;
        public static final int tabback=0x7f020031;
        public static final int tabselect=0x7f020032;
        public static final int tabselected=0x7f020033;
        public static final int title_split=0x7f020034;
        public static final int titleback=0x7f020035;
        public static final int titleback_pressed=0x7f020036;
        public static final int titlebtn=0x7f020037;
        public static final int titlebtn_normal=0x7f020038;
        public static final int titlebtn_pressed=0x7f020039;
        public static final int titleitem=0x7f02003a;
        public static final int umeng_analyse_blank_selector=0x7f02003b;
        public static final int umeng_analyse_bottom_banner=0x7f02003c;
        public static final int umeng_analyse_dev_bubble=0x7f02003d;
        public static final int umeng_analyse_feedback_bar_bg=0x7f02003e;
        public static final int umeng_analyse_feedback_list_item=0x7f02003f;
        public static final int umeng_analyse_feedback_list_item_pressed=0x7f020040;
        public static final int umeng_analyse_feedback_list_item_selector=0x7f020041;
        public static final int umeng_analyse_gradient_green=0x7f020042;
        public static final int umeng_analyse_gradient_orange=0x7f020043;
        public static final int umeng_analyse_gray_frame=0x7f020044;
        public static final int umeng_analyse_point_new=0x7f020045;
        public static final int umeng_analyse_point_normal=0x7f020046;
        public static final int umeng_analyse_see_list_normal=0x7f020047;
        public static final int umeng_analyse_see_list_pressed=0x7f020048;
        public static final int umeng_analyse_see_list_selector=0x7f020049;
        public static final int umeng_analyse_submit_selector=0x7f02004a;
        public static final int umeng_analyse_top_banner=0x7f02004b;
        public static final int umeng_analyse_user_bubble=0x7f02004c;
        public static final int umeng_analyse_write_feedback_normal=0x7f02004d;
        public static final int umeng_analyse_write_feedback_pressed=0x7f02004e;
        public static final int umeng_analyse_write_feedback_selector=0x7f02004f;
        public static final int up=0x7f020050;
        public static final int v_split=0x7f020051;
    }
    public static final class id {
        public static final int aboutMe=0x7f070035;
        public static final int adLayout=0x7f07001c;
        public static final int autoRotate=0x7f070033;
        public static final int banner=0x7f070062;
        public static final int booksList=0x7f070014;
        public static final int btnAddFavorit=0x7f07000a;
        public static final int btnBack=0x7f070026;
        public static final int btnEval=0x7f07000b;
        public static final int btnNext=0x7f070021;
        public static final int btnNextOne=0x7f070039;
        public static final int btnOk=0x7f070027;
        public static final int btnPrev=0x7f070038;
        public static final int btnPrevChapter=0x7f07003a;
        public static final int btnRefresh=0x7f070012;
        public static final int btnSearch=0x7f070011;
        public static final int btnShare=0x7f070020;
        public static final int buttonDownload=0x7f070024;
        public static final int chaptersList=0x7f07000c;
        public static final int classList=0x7f07002c;
        public static final int clearBuffer=0x7f070031;
        public static final int contentLevel=0x7f070032;
        public static final int down_progress_bar=0x7f070068;
        public static final int down_progress_info=0x7f070069;
        public static final int down_title=0x7f070067;
        public static final int editLevelPass=0x7f07002f;
        public static final int edit_item_tab_host=0x7f07001e;
        public static final int edtKeyword=0x7f070028;
        public static final int event_info=0x7f070065;
        public static final int event_title=0x7f070064;
        public static final int image=0x7f070060;
        public static final int imageViewSelected=0x7f07000e;
        public static final int imgCover=0x7f070000;
        public static final int imgQulity=0x7f070030;
        public static final int imgTab=0x7f07003c;
        public static final int imgView=0x7f070036;
        public static final int informsList=0x7f07001b;
        public static final int layoutMain=0x7f07003b;
        public static final int layoutPass=0x7f07002e;
        public static final int mGHView_1=0x7f07000d;
        public static final int panel_download=0x7f070066;
        public static final int panel_event=0x7f070063;
        public static final int panel_image=0x7f070061;
        public static final int progressBar1=0x7f07001d;
        public static final int progressLoading=0x7f070037;
        public static final int radioGood=0x7f07002a;
        public static final int radioGroup1=0x7f070015;
        public static final int radioHot=0x7f07002b;
        public static final int radioNew=0x7f070029;
        public static final int radioNormal=0x7f070017;
        public static final int radioQuality=0x7f070016;
        public static final int radioSpeed=0x7f070018;
        public static final int ratingBar=0x7f070003;
        public static final int ratingBarEval=0x7f070010;
        public static final int spinnerLevel=0x7f07002d;
        public static final int textAutoRotate=0x7f070034;
        public static final int textViewClassName=0x7f07000f;
        public static final int textViewDescription=0x7f070023;
        public static final int textViewStatus=0x7f070022;
        public static final int titleBar=0x7f070025;
        public static final int titleRefresh=0x7f070013;
        public static final int txtChpterCount=0x7f070005;
        public static final int txtClasses=0x7f070007;
        public static final int txtContent=0x7f07001a;
        public static final int txtCount=0x7f070009;
        public static final int txtFavorite=0x7f070008;
        public static final int txtLastUpdate=0x7f070004;
        public static final int txtLevel=0x7f070006;
        public static final int txtMore=0x7f07001f;
        public static final int txtScore=0x7f070002;
        public static final int txtTabTitle=0x7f07003d;
        public static final int txtTime=0x7f070019;
        public static final int txtTitle=0x7f070001;
        public static final int umeng_analyse_app=0x7f07003e;
        public static final int umeng_analyse_appIcon=0x7f07003f;
        public static final int umeng_analyse_atomLinearLayout=0x7f070045;
        public static final int umeng_analyse_atom_left_margin=0x7f070046;
        public static final int umeng_analyse_atom_right_margin=0x7f07004a;
        public static final int umeng_analyse_atomtxt=0x7f070048;
        public static final int umeng_analyse_bottom_sub=0x7f07004c;
        public static final int umeng_analyse_btnSendFb=0x7f07004e;
        public static final int umeng_analyse_bubble=0x7f070047;
        public static final int umeng_analyse_description=0x7f070043;
        public static final int umeng_analyse_dev_reply=0x7f070053;
        public static final int umeng_analyse_editTxtFb=0x7f07004d;
        public static final int umeng_analyse_exitBtn=0x7f070057;
        public static final int umeng_analyse_feedback_age_spinner=0x7f07005d;
        public static final int umeng_analyse_feedback_content=0x7f07005c;
        public static final int umeng_analyse_feedback_conversation_title=0x7f07004b;
        public static final int umeng_analyse_feedback_gender_spinner=0x7f07005e;
        public static final int umeng_analyse_feedback_see_list_btn=0x7f07005b;
        public static final int umeng_analyse_feedback_submit=0x7f07005f;
        public static final int umeng_analyse_feedback_umeng_title=0x7f07005a;
        public static final int umeng_analyse_feedbackpreview=0x7f070052;
        public static final int umeng_analyse_imgBtn_submitFb=0x7f070050;
        public static final int umeng_analyse_new_dev_reply_box=0x7f070056;
        public static final int umeng_analyse_new_reply_alert_title=0x7f070055;
        public static final int umeng_analyse_new_reply_notifier=0x7f070051;
        public static final int umeng_analyse_notification=0x7f070041;
        public static final int umeng_analyse_progress_bar=0x7f070044;
        public static final int umeng_analyse_progress_text=0x7f070040;
        public static final int umeng_analyse_rootId=0x7f070059;
        public static final int umeng_analyse_see_detail_btn=0x7f070058;
        public static final int umeng_analyse_stateOrTime=0x7f070049;
        public static final int umeng_analyse_state_or_date=0x7f070054;
        public static final int umeng_analyse_title=0x7f070042;
        public static final int umeng_analyse_um_feedbacklist_title=0x7f07004f;
    }
    public static final class layout {
        public static final int book=0x7f030000;
        public static final int chapter=0x7f030001;
        public static final int chapters=0x7f030002;
        public static final int chat=0x7f030003;
        public static final int classitem=0x7f030004;
        public static final int eval=0x7f030005;
        public static final int favorite=0x7f030006;
        public static final int image_size=0x7f030007;
        public static final int inform=0x7f030008;
        public static final int informs=0x7f030009;
        public static final int loading=0x7f03000a;
        public static final int main=0x7f03000b;
        public static final int main_tab=0x7f03000c;
        public static final int more=0x7f03000d;
        public static final int next_image=0x7f03000e;
        public static final int offline=0x7f03000f;
        public static final int search=0x7f030010;
        public static final int set_level=0x7f030011;
        public static final int setup=0x7f030012;
        public static final int show_gif=0x7f030013;
        public static final int show_image=0x7f030014;
        public static final int splash=0x7f030015;
        public static final int store=0x7f030016;
        public static final int tab=0x7f030017;
        public static final int umeng_analyse_download_notification=0x7f030018;
        public static final int umeng_analyse_feedback_atom=0x7f030019;
        public static final int umeng_analyse_feedback_conversation=0x7f03001a;
        public static final int umeng_analyse_feedback_conversation_item=0x7f03001b;
        public static final int umeng_analyse_feedback_conversations=0x7f03001c;
        public static final int umeng_analyse_feedback_conversations_item=0x7f03001d;
        public static final int umeng_analyse_feedback_list_item=0x7f03001e;
        public static final int umeng_analyse_new_reply_alert_dialog=0x7f03001f;
        public static final int umeng_analyse_send_feedback=0x7f030020;
        public static final int wy_ad_notification=0x7f030021;
    }
    public static final class string {
        public static final int UMAppUpdate=0x7f04001d;
        public static final int UMBreak_Network=0x7f040018;
        public static final int UMContentTooLong=0x7f040002;
        public static final int UMDeleteFeedback=0x7f040012;
        public static final int UMDeleteMsg=0x7f040014;
        public static final int UMDeleteThread=0x7f040010;
        public static final int UMDialog_InstallAPK=0x7f040021;
        public static final int UMEmptyFbNotAllowed=0x7f040001;
        public static final int UMFbList_ListItem_State_Fail=0x7f040005;
        public static final int UMFbList_ListItem_State_ReSend=0x7f040003;
        public static final int UMFbList_ListItem_State_Sending=0x7f040004;
        public static final int UMFb_Atom_State_Resend=0x7f040007;
        public static final int UMFb_Atom_State_Sending=0x7f040006;
        public static final int UMFeedbackContent=0x7f04000c;
        public static final int UMFeedbackConversationTitle=0x7f04000a;
        public static final int UMFeedbackListTitle=0x7f040009;
        public static final int UMFeedbackSummit=0x7f04000d;
        public static final int UMFeedbackTitle=0x7f04000b;
        public static final int UMFeedbackUmengTitle=0x7f040008;
        public static final int UMGprsCondition=0x7f04001b;
        public static final int UMNewReplyAlertTitle=0x7f04000f;
        public static final int UMNewReplyFlick=0x7f040015;
        public static final int UMNewReplyHint=0x7f040017;
        public static final int UMNewReplyTitle=0x7f040016;
        public static final int UMNewVersion=0x7f04001a;
        public static final int UMNotNow=0x7f04001f;
        public static final int UMResendFeedback=0x7f040013;
        public static final int UMToast_IsUpdating=0x7f040020;
        public static final int UMUpdateNow=0x7f04001c;
        public static final int UMUpdateTitle=0x7f040019;
        public static final int UMUpdatingNow=0x7f04001e;
        public static final int UMViewFeedback=0x7f040011;
        public static final int UMViewThread=0x7f04000e;
        public static final int app_name=0x7f040000;
    }
    public static final class styleable {
        /** Attributes that can be used with a MireRioLayout.
         */
        public static final int[] MireRioLayout = {
            0x7f010000
        };
        /**
          <p>This symbol is the offset where the {@link cc.lanbefen.cartoon.R.attr#GH_APPKEY}
          attribute's value can be found in the {@link #MireRioLayout} array.
        */
        public static final int MireRioLayout_GH_APPKEY = 0;
        /** Attributes that can be used with a com_baidu_AdView.
         */
        public static final int[] com_baidu_AdView = {
            0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004
        };
        /**
          <p>This symbol is the offset where the {@link cc.lanbefen.cartoon.R.attr#backgroundColor}
          attribute's value can be found in the {@link #com_baidu_AdView} array.
        */
        public static final int com_baidu_AdView_backgroundColor = 0;
        /**
          <p>This symbol is the offset where the {@link cc.lanbefen.cartoon.R.attr#textColor}
          attribute's value can be found in the {@link #com_baidu_AdView} array.
        */
        public static final int com_baidu_AdView_textColor = 1;
        /**
          <p>This symbol is the offset where the {@link cc.lanbefen.cartoon.R.attr#backgroundTransparent}
          attribute's value can be found in the {@link #com_baidu_AdView} array.
        */
        public static final int com_baidu_AdView_backgroundTransparent = 2;
        /**
          <p>This symbol is the offset where the {@link cc.lanbefen.cartoon.R.attr#adType}
          attribute's value can be found in the {@link #com_baidu_AdView} array.
        */
        public static final int com_baidu_AdView_adType = 3;
    };
}
