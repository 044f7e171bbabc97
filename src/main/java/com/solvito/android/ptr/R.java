package com.solvito.android.ptr;

public final class R {
    public static final class anim {
        public static final int slide_left_in=0x7f040000;
        public static final int slide_left_out=0x7f040001;
        public static final int slide_right_in=0x7f040002;
        public static final int slide_right_out=0x7f040003;
    }
    public static final class attr {
    }
    public static final class color {
        public static final int black=0x7f060001;
        public static final int divider=0x7f060002;
        public static final int progressCenter=0x7f060004;
        public static final int progressEnd=0x7f060005;
        public static final int progressStart=0x7f060003;
        public static final int white=0x7f060000;
    }
    public static final class dimen {
        public static final int defaultText=0x7f070000;
        public static final int fondThumbnailHeight=0x7f070008;
        public static final int fondThumbnailWidth=0x7f070007;
        public static final int newsTitleText=0x7f070004;
        public static final int textMAS=0x7f070002;
        public static final int thumbnailHeight=0x7f070006;
        public static final int thumbnailWidth=0x7f070005;
        public static final int titleArticleList=0x7f070001;
        public static final int titleCategorie=0x7f070003;
    }
    public static final class drawable {
        public static final int accueil=0x7f020000;
        public static final int background=0x7f020001;
        public static final int background_item=0x7f020002;
        public static final int background_item_selected=0x7f020003;
        public static final int background_item_unselected=0x7f020004;
        public static final int background_menu_tab=0x7f020005;
        public static final int background_title=0x7f020006;
        public static final int divider=0x7f020007;
        public static final int fleche_article=0x7f020008;
        public static final int ic_menu_agrandir=0x7f020009;
        public static final int ic_menu_chat=0x7f02000a;
        public static final int ic_menu_enlarge=0x7f02000b;
        public static final int ic_menu_envelope=0x7f02000c;
        public static final int ic_menu_exit=0x7f02000d;
        public static final int ic_menu_reduce=0x7f02000e;
        public static final int ic_menu_reduire=0x7f02000f;
        public static final int ic_menu_refresh=0x7f020010;
        public static final int ic_menu_save=0x7f020011;
        public static final int ic_menu_share=0x7f020012;
        public static final int ic_menu_star=0x7f020013;
        public static final int ic_menu_star_black=0x7f020014;
        public static final int ic_menu_unsave=0x7f020015;
        public static final int ic_statusbar_ptr=0x7f020016;
        public static final int ic_statusbar_ptr_blanc=0x7f020017;
        public static final int ic_statusbar_ptr_couleurs=0x7f020018;
        public static final int icon=0x7f020019;
        public static final int listselector=0x7f02001a;
        public static final int tab_bg_selected=0x7f02001b;
        public static final int tab_bg_selector=0x7f02001c;
        public static final int tab_bg_unselected=0x7f02001d;
        public static final int tab_english_selected=0x7f02001e;
        public static final int tab_english_selected_tab=0x7f02001f;
        public static final int tab_english_selector=0x7f020020;
        public static final int tab_english_selector_tab=0x7f020021;
        public static final int tab_english_unselected=0x7f020022;
        public static final int tab_english_unselected_tab=0x7f020023;
        public static final int tab_francais_selected=0x7f020024;
        public static final int tab_francais_selected_tab=0x7f020025;
        public static final int tab_francais_selector=0x7f020026;
        public static final int tab_francais_selector_tab=0x7f020027;
        public static final int tab_francais_unselected=0x7f020028;
        public static final int tab_francais_unselected_tab=0x7f020029;
        public static final int tab_saved_selected=0x7f02002a;
        public static final int tab_saved_selected_tab=0x7f02002b;
        public static final int tab_saved_selector=0x7f02002c;
        public static final int tab_saved_selector_tab=0x7f02002d;
        public static final int tab_saved_unselected=0x7f02002e;
        public static final int tab_saved_unselected_tab=0x7f02002f;
        public static final int tab_text_selector=0x7f020030;
        public static final int to_the_left=0x7f020031;
        public static final int to_the_left_tab=0x7f020032;
        public static final int to_the_right=0x7f020033;
        public static final int to_the_right_tab=0x7f020034;
        public static final int update=0x7f020035;
    }
    public static final class id {
        public static final int accueil=0x7f0b000b;
        public static final int ajouter_com=0x7f0b0011;
        public static final int bandeau_pub=0x7f0b0000;
        public static final int btn_send=0x7f0b0021;
        public static final int button_moins=0x7f0b0010;
        public static final int button_plus=0x7f0b000f;
        public static final int com=0x7f0b0020;
        public static final int commentaire=0x7f0b0031;
        public static final int desc=0x7f0b0024;
        public static final int ecran_deux=0x7f0b0006;
        public static final int ecran_trois=0x7f0b0008;
        public static final int ecran_un=0x7f0b0005;
        public static final int email=0x7f0b001c;
        public static final int exit=0x7f0b0030;
        public static final int favoris=0x7f0b0033;
        public static final int flipper=0x7f0b0004;
        public static final int fond=0x7f0b000d;
        public static final int icon=0x7f0b0022;
        public static final int image1=0x7f0b0026;
        public static final int img_ad=0x7f0b0003;
        public static final int img_pub=0x7f0b0014;
        public static final int intitule_com=0x7f0b001f;
        public static final int intitule_email=0x7f0b001b;
        public static final int intitule_pseudo=0x7f0b0019;
        public static final int intitule_site=0x7f0b001d;
        public static final int layout_welcome=0x7f0b000a;
        public static final int ligne_liste=0x7f0b0025;
        public static final int linear_admob=0x7f0b0002;
        public static final int mas=0x7f0b0012;
        public static final int mas_cat=0x7f0b0015;
        public static final int name=0x7f0b0023;
        public static final int name_of_rub=0x7f0b0027;
        public static final int partage=0x7f0b0032;
        public static final int progressbar_home=0x7f0b0013;
        public static final int progressbar_home_cat=0x7f0b0016;
        public static final int pseudo=0x7f0b001a;
        public static final int refresh_menu=0x7f0b002f;
        public static final int screen=0x7f0b000e;
        public static final int scroll=0x7f0b0017;
        public static final int site=0x7f0b001e;
        public static final int tabsBigText=0x7f0b002e;
        public static final int tabsLayout=0x7f0b002b;
        public static final int tabsLayoutEnglish=0x7f0b0028;
        public static final int tabsLayoutFrancais=0x7f0b0029;
        public static final int tabsLayoutSaved=0x7f0b002a;
        public static final int tabsText=0x7f0b002d;
        public static final int tabsicon=0x7f0b002c;
        public static final int titre=0x7f0b0018;
        public static final int txt_moins=0x7f0b0034;
        public static final int txt_plus=0x7f0b0035;
        public static final int webkit=0x7f0b0001;
        public static final int webkit_2=0x7f0b0007;
        public static final int webkit_3=0x7f0b0009;
        public static final int webview=0x7f0b000c;
    }
    public static final class layout {
        public static final int article_am=0x7f030000;
        public static final int article_fling=0x7f030001;
        public static final int bienvenue=0x7f030002;
        public static final int commentaires=0x7f030003;
        public static final int custom_title=0x7f030004;
        public static final int custom_title_article=0x7f030005;
        public static final int custom_title_article_big=0x7f030006;
        public static final int custom_title_coms=0x7f030007;
        public static final int custom_title_postcoms=0x7f030008;
        public static final int favoris=0x7f030009;
        public static final int list_layout=0x7f03000a;
        public static final int list_layout_category_or_more=0x7f03000b;
        public static final int list_layout_tab=0x7f03000c;
        public static final int main=0x7f03000d;
        public static final int main_tab=0x7f03000e;
        public static final int post_commentaire=0x7f03000f;
        public static final int row=0x7f030010;
        public static final int row2=0x7f030011;
        public static final int row_category=0x7f030012;
        public static final int tab_english=0x7f030013;
        public static final int tab_english_tab=0x7f030014;
        public static final int tab_francais=0x7f030015;
        public static final int tab_francais_tab=0x7f030016;
        public static final int tab_saved=0x7f030017;
        public static final int tab_saved_tab=0x7f030018;
        public static final int tabs_bg=0x7f030019;
    }
    public static final class menu {
        public static final int options_menu=0x7f0a0000;
        public static final int options_menu_article=0x7f0a0001;
    }
    public static final class raw {
        public static final int config_flux=0x7f050000;
        public static final int feed4duoapps=0x7f050001;
    }
    public static final class string {
        public static final int add_fav=0x7f080003;
        public static final int article_a=0x7f08000e;
        public static final int article_le=0x7f08000d;
        public static final int article_par=0x7f08000f;
        public static final int comment=0x7f080011;
        public static final int del_fav=0x7f080004;
        public static final int exception=0x7f080023;
        public static final int exit=0x7f080008;
        public static final int fav=0x7f080002;
        public static final int heure=0x7f080010;
        public static final int loading=0x7f08001a;
        public static final int locale_service_started=0x7f080025;
        public static final int mas=0x7f08000c;
        public static final int menu_com=0x7f080006;
        public static final int msg_email_not_valide=0x7f08001f;
        public static final int msg_no_comment=0x7f08001e;
        public static final int msg_no_email=0x7f08001d;
        public static final int msg_no_username=0x7f08001c;
        public static final int msg_not_send=0x7f080020;
        public static final int msg_send=0x7f080021;
        public static final int msg_site_no_valid=0x7f080022;
        public static final int nb_favoris=0x7f08000b;
        public static final int no_comments=0x7f080019;
        public static final int no_pictures=0x7f080018;
        public static final int noconnection=0x7f08001b;
        public static final int ok=0x7f080024;
        public static final int pas_de_favori=0x7f080009;
        public static final int pop=0x7f080001;
        public static final int poster=0x7f080012;
        public static final int refresh=0x7f080007;
        public static final int share=0x7f080005;
        public static final int un_favoris=0x7f08000a;
        public static final int une=0x7f080000;
        public static final int wordForEmail=0x7f080015;
        public static final int wordForEnterYourText=0x7f080017;
        public static final int wordForPostAComment=0x7f080013;
        public static final int wordForUsername=0x7f080014;
        public static final int wordForWebSite=0x7f080016;
    }
    public static final class style {
        public static final int MyListView=0x7f090005;
        public static final int MyTextView=0x7f090006;
        public static final int MyTitleBackground=0x7f090002;
        public static final int MyTitleBackgroundTab=0x7f090003;
        public static final int MyWindowTitle=0x7f090004;
        public static final int accessoweb=0x7f090000;
        public static final int ptr=0x7f090001;
    }
}
