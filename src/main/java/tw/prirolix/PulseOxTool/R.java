package tw.prirolix.PulseOxTool;

public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int blue=0x7f070002;
        public static final int gray=0x7f070003;
        public static final int lightgreen=0x7f070001;
        public static final int pinck=0x7f070000;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f040000;
        public static final int activity_vertical_margin=0x7f040001;
    }
    public static final class drawable {
        public static final int alog=0x7f020000;
        public static final int copy=0x7f020001;
        public static final int failed=0x7f020002;
        public static final int failedc=0x7f020003;
        public static final int ic_launcher=0x7f020004;
        public static final int maybefailed=0x7f020005;
        public static final int never=0x7f020006;
        public static final int p1=0x7f020007;
        public static final int p2=0x7f020008;
        public static final int pass=0x7f020009;
        public static final int passc=0x7f02000a;
        public static final int pmf=0x7f02000b;
        public static final int pmf_icon=0x7f02000c;
        public static final int rule=0x7f02000d;
        public static final int shap_bg=0x7f02000e;
        public static final int warning=0x7f02000f;
    }
    public static final class id {
        public static final int Button01=0x7f090025;
        public static final int CustomDlgButtonCancel=0x7f09002c;
        public static final int CustomDlgButtonOK=0x7f09002b;
        public static final int CustomDlgContentText=0x7f09002a;
        public static final int CustomDlgContentView=0x7f090029;
        public static final int CustomDlgTitle=0x7f090028;
        public static final int action_settings=0x7f090034;
        public static final int button1=0x7f090006;
        public static final int button2=0x7f090008;
        public static final int button3=0x7f090009;
        public static final int button4=0x7f090026;
        public static final int button5=0x7f090027;
        public static final int checkBox1=0x7f090032;
        public static final int date_picker=0x7f09002d;
        public static final int dialog_button_ok=0x7f090030;
        public static final int editText1=0x7f09000c;
        public static final int editText2=0x7f09000f;
        public static final int editText3=0x7f090016;
        public static final int editText4=0x7f09000d;
        public static final int editText5=0x7f090012;
        public static final int imageView1=0x7f090000;
        public static final int linearLayout1=0x7f090033;
        public static final int listView1=0x7f090007;
        public static final int lldialog=0x7f09002f;
        public static final int pbutton1=0x7f090031;
        public static final int radio0=0x7f090019;
        public static final int radio1=0x7f09001b;
        public static final int radio2=0x7f09001d;
        public static final int radioGroup1=0x7f090018;
        public static final int s1=0x7f09001a;
        public static final int s2=0x7f09001c;
        public static final int scrollView1=0x7f09000a;
        public static final int spinner1=0x7f09000e;
        public static final int spinner2=0x7f09001f;
        public static final int spinner3=0x7f090021;
        public static final int spinner4=0x7f090014;
        public static final int spinner5=0x7f090022;
        public static final int spinner6=0x7f090017;
        public static final int textView1=0x7f090002;
        public static final int textView10=0x7f090013;
        public static final int textView11=0x7f09001e;
        public static final int textView12=0x7f090023;
        public static final int textView2=0x7f090001;
        public static final int textView3=0x7f090003;
        public static final int textView4=0x7f090004;
        public static final int textView5=0x7f090005;
        public static final int textView6=0x7f09000b;
        public static final int textView7=0x7f090020;
        public static final int textView8=0x7f090010;
        public static final int textView9=0x7f090011;
        public static final int time_picker=0x7f09002e;
        public static final int vobj=0x7f090015;
        public static final int webView1=0x7f090024;
    }
    public static final class layout {
        public static final int about_us=0x7f030000;
        public static final int activity_alog=0x7f030001;
        public static final int activity_backfile=0x7f030002;
        public static final int activity_backup=0x7f030003;
        public static final int activity_backuphandbook=0x7f030004;
        public static final int activity_backuplsit=0x7f030005;
        public static final int activity_backupswitch=0x7f030006;
        public static final int activity_basicinfo=0x7f030007;
        public static final int activity_cedit=0x7f030008;
        public static final int activity_ceditmenu=0x7f030009;
        public static final int activity_create_up_list=0x7f03000a;
        public static final int activity_critical=0x7f03000b;
        public static final int activity_delete=0x7f03000c;
        public static final int activity_easy=0x7f03000d;
        public static final int activity_edit=0x7f03000e;
        public static final int activity_editmenu=0x7f03000f;
        public static final int activity_getfromweb=0x7f030010;
        public static final int activity_main=0x7f030011;
        public static final int activity_pass=0x7f030012;
        public static final int activity_process=0x7f030013;
        public static final int activity_rule=0x7f030014;
        public static final int activity_sqllist=0x7f030015;
        public static final int activity_unfinish=0x7f030016;
        public static final int activity_unpass=0x7f030017;
        public static final int activity_up_down_switch=0x7f030018;
        public static final int activity_uploadlist=0x7f030019;
        public static final int activity_web=0x7f03001a;
        public static final int customdailog=0x7f03001b;
        public static final int customdialog_one_button=0x7f03001c;
        public static final int date_time_dialog=0x7f03001d;
        public static final int failedlayout=0x7f03001e;
        public static final int layout_popupwindow=0x7f03001f;
        public static final int maybefailed=0x7f030020;
        public static final int mychecklistview=0x7f030021;
        public static final int mylistview=0x7f030022;
        public static final int mysmallspinner=0x7f030023;
        public static final int myspinner=0x7f030024;
        public static final int pass_listview=0x7f030025;
        public static final int passlayout=0x7f030026;
        public static final int process=0x7f030027;
        public static final int unfinish_listview=0x7f030028;
        public static final int unpass_listview=0x7f030029;
        public static final int warninglayout=0x7f03002a;
    }
    public static final class menu {
        public static final int alog=0x7f080000;
        public static final int backfile=0x7f080001;
        public static final int backup=0x7f080002;
        public static final int backuphandbook=0x7f080003;
        public static final int backuplsit=0x7f080004;
        public static final int backupswitch=0x7f080005;
        public static final int basicinfo=0x7f080006;
        public static final int cedit=0x7f080007;
        public static final int ceditmenu=0x7f080008;
        public static final int create_up_list=0x7f080009;
        public static final int critical=0x7f08000a;
        public static final int delete=0x7f08000b;
        public static final int easy=0x7f08000c;
        public static final int edit=0x7f08000d;
        public static final int editmenu=0x7f08000e;
        public static final int getfromweb=0x7f08000f;
        public static final int main=0x7f080010;
        public static final int pass=0x7f080011;
        public static final int process=0x7f080012;
        public static final int rule=0x7f080013;
        public static final int sqllist=0x7f080014;
        public static final int unfinish=0x7f080015;
        public static final int unpass=0x7f080016;
        public static final int up_down_switch=0x7f080017;
        public static final int uploadlist=0x7f080018;
        public static final int web=0x7f080019;
    }
    public static final class string {
        public static final int action_settings=0x7f050001;
        public static final int app_name=0x7f050000;
        public static final int hello_world=0x7f050002;
        public static final int title_activity_alog=0x7f050007;
        public static final int title_activity_backfile=0x7f05001b;
        public static final int title_activity_backup=0x7f050013;
        public static final int title_activity_backuphandbook=0x7f050019;
        public static final int title_activity_backuplsit=0x7f050017;
        public static final int title_activity_backupswitch=0x7f050018;
        public static final int title_activity_basicinfo=0x7f05000d;
        public static final int title_activity_cedit=0x7f050015;
        public static final int title_activity_ceditmenu=0x7f050016;
        public static final int title_activity_create_up_list=0x7f050011;
        public static final int title_activity_critical=0x7f050014;
        public static final int title_activity_delete=0x7f050008;
        public static final int title_activity_easy=0x7f05000c;
        public static final int title_activity_edit=0x7f05000a;
        public static final int title_activity_editmenu=0x7f050009;
        public static final int title_activity_getfromweb=0x7f050012;
        public static final int title_activity_pass=0x7f050005;
        public static final int title_activity_process=0x7f05000e;
        public static final int title_activity_rule=0x7f05000b;
        public static final int title_activity_sqllist=0x7f050003;
        public static final int title_activity_unfinish=0x7f050004;
        public static final int title_activity_unpass=0x7f050006;
        public static final int title_activity_up_down_switch=0x7f050010;
        public static final int title_activity_uploadlist=0x7f05001a;
        public static final int title_activity_web=0x7f05000f;
    }
    public static final class style {
        public static final int AboutUsAlertDialogBackground=0x7f060006;
        public static final int AppBaseTheme=0x7f060000;
        public static final int AppTheme=0x7f060001;
        public static final int CustomAlertDialogBackground=0x7f060002;
        public static final int FailedAlertDialogBackground=0x7f060004;
        public static final int MaybeFailedAlertDialogBackground=0x7f060005;
        public static final int WarningAlertDialogBackground=0x7f060003;
        public static final int spinnerDropDownItemStyle=0x7f060008;
        public static final int spinnerItemStyle=0x7f060007;
    }
}
