/*
 * Shared string and number constants for the app: relative server paths and JSON endpoints,
 * preference keys, activity request codes, host fragments, JavaScript call templates, market
 * codes, sizes and delays. FONT_COLOR_SELECT and URL_PAYMENT are built when the class loads. Every
 * other field is a compile-time constant that Java copies into each caller, so changing a value
 * means recompiling those callers too. Utils reads KEY_URL_MODE and YINGYONGBAO_MARKET_CODE
 * directly. Templates with %s slots are meant for String.format, and the number of arguments must
 * match the number of slots.
 */
package com.talnolix.HyunDaiDutyFreeShop.common;

import android.graphics.Color;

/**
 * Final, so it cannot be subclassed; every member is static, so no instance is ever needed to read
 * one.
 */
public final class Constants {

    public static final String ACTION_PUSH = "com.talnolix.HyunDaiDutyFreeShop.push";

    public static final String KEY_PUSH_CHECK = "push_check";


    //Request
    public final static int REQUEST_WEIXIN = 1;
    /**
     * Request codes must stay distinct from one another so a returned result can be matched to the
     * call that started it; the current values are 1, 11101 and 101 to 104.
     */
    public final static int REQUEST_QQ_LOGIN = 11101;
    public final static int REQUEST_QR_CODE = 101;
    public final static int REQUEST_SPEECH_CODE = 102;
    public final static int REQUEST_INPUT_FILE_CODE = 103;
    public final static int REQUEST_FILECHOOSER_CODE = 104;

    //sns
    public final static String URL_SNS = "shop/mm/snsAuca/callbackSns.do";
    public final static String URL_SNS_WECHAT = "shop/mm/snsAuca/callbackSnsWechat.do";
    public final static String KEY_AUTH = "authKey";
    /**
     * URL_BRIDGE starts with a slash while most paths here do not (URL_PROMOTION and URL_AUCA also
     * do), so any code joining these to a base must handle both forms.
     */
    public final static String URL_BRIDGE = "/bridge.do";
    /**
     * These are fragments, not full URLs: none has a scheme, and several are only part of a host
     * name or a single word.
     */
    public final static String URL_QQ = "qq.com";
    public final static String URL_WEIBO = "api.weibo.com.do";
    public final static String URL_LIVERE = "livere.com";
    public final static String URL_YOUTUBE = "youtube.com";
    public final static String URL_BITLY = "bit.ly";
    public final static String URL_PAYPAL = "paypal";
    public final static String URL_SETTING = "shop/cm/comm/setting.do"; //설정페이지
    public final static String URL_SPLASH = "shop/cm/app/appSplash.json";
    public final static String URL_TOPINFO = "shop/cm/app/topInfo.json";
    /**
     * Ends with an empty mrkClsCd parameter, so a market code must be appended; adding "004" from
     * getMarketCode gives ...dvcClsCd=android&mrkClsCd=004.
     */
    public final static String URL_GET_VERSION = "shop/cm/app/appVer.json?dvcClsCd=android&mrkClsCd=";

    public final static String URL_NAVER_LOGIN = "nid.naver.com/";
    public final static String URL_FACEBOOK_LOGIN = "facebook.com/login.php";
    public final static String URL_KAKAO_LOGIN = "accounts.kakao.com";

    public final static String TYPE_SPLASH = "splashs";
    public final static String TYPE_TOP_BANNER = "top_banner";
    public final static String TYPE_BENEFITS = "benefits";
    public final static String TYPE_EXIT = "exits";

    public final static String URL_BENEFITS = "shop/cm/app/popInfo.json"; //혜택 팝업
    public final static String URL_EXIT = "shop/cm/app/appExit.json";

    public final static String URL_PROMOTION = "/shop/cm/comm/prePromoMain.do"; //진입프로모션

    public final static String LINK_KEY = "link"; //푸시용 링크

    //popup
    public final static String KEY_POPUP_TODAY = "popup_today";

    public final static int DELAY_SCROLL_ANIME = 150;
    public final static int DELAY_SCROLL_END = 500;
    /**
     * Values in dp, not pixels; Utils.convertDpToPixel multiplies by the display density, so 250
     * dp becomes 750 px at a density of 3.0.
     */
    public final static int DP_END_POPUP_WIDTH = 250;
    public final static int DP_BENEFITS_POPUP_WIDTH = 270;
    public final static int DP_TOP_BANNER_HEIGHT = 60;
    public final static String KEY_GNB_DISP = "gnb_disp";
    public final static String URL_GNBDISP = "shop/cm/app/gnbDisp.json";
    public final static int DELAY_EVENT_ANIM = 300;
    public final static int DELAY_EVENT_BUTTON_ANIM = 200;

    // url
    public final static String URL_QRCODE = "shop/sr/searchResult.do?searchTerm=";
    /**
     * Same value as URL_QRCODE. Both end at searchTerm=, so the term is appended raw and should be
     * URL-encoded first; a space or & in it would otherwise break the query.
     */
    public final static String URL_SPEECH = "shop/sr/searchResult.do?searchTerm=";

    public static final String URL_WAS = "shop/was.jsp";

    /**
     * Unlike the other URL constants, these are absolute https URLs with paths, and test and real
     * hosts sit side by side. Being an array, it is not a compile-time constant and is built when
     * the class loads.
     */
    public final static String[] URL_PAYMENT = new String[]{
            "https://kspay.ksnet.to/mobileMpi/veri_host.jsp", // ksnet host
            "https://secureapi.test.eximbay.com/Gateway/BasicProcessor.krp", // eximbay 테스트 host
            "https://secureapi.eximbay.com/Gateway/BasicProcessor.krp", // eximbay real host
            "https://test.mobilians.co.kr", // 모빌리언스 테스트 host
            "https://mup.mobilians.co.kr/MUP/goCashMain.mcash", // 모빌리언스 mup host
            "https://mcash.mobilians.co.kr/MUP/goCashMain.mcash"}; //모빌리언스 mcash host

    public final static String URL_AUCA = "/shop/cm/comm/otsdAcAuca.do"; //중국 SNS로그인

    public final static String URL_CART = "shop/or/order/listCart.do";
    public final static String URL_MYPAGE = "shop/mm/my/myMain.do";
    public final static String URL_HOME = "shop/dm/main.do";
    public final static String URL_GNB_MENU = "shop/cm/app/gnbMenu.json";
    public final static String URL_PRODUCT = "shop/cm/comm/listRcntReadGoos.do";
    public final static String URL_SEARCH = "shop/sr/searchLayer.do";

     //중국 회원 인증
    public final static String URL_FOREIGNER_AUTHENTICATION = "shop/mm/mbshJoin/foreignerAuthentication.do";
    /**
     * These two paths lack the leading shop/ segment that URL_FOREIGNER_AUTHENTICATION has.
     */
    public final static String URL_FOREIGNER_SMS_AUTHENTICATION_POP = "mm/mbshJoin/foreignerSmsAuthenticationPop.do";
    public final static String URL_FOREIGNER_EMAIL_AUTHENTICATION_POP = "mm/mbshJoin/foreignerEmailAuthenticationPop.do";

    // url domain
    public final static String URL_OUT_DOMAIN_PC = "www.dutyshop.example";
    public final static String URL_OUT_DOMAIN_M = "m.dutyshop.example";
    public final static String URL_DOMAIN_PC = "cn.duty-shop.example";
    public final static String URL_DOMAIN_M = "mcn.duty-shop.example";
    public final static String URL_DOMAIN_PC2 = "cn.dutyshop.example";
    public final static String URL_DOMAIN_M2 = "mcn.dutyshop.example";

    /**
     * Utils.urlFormat switches to the dev base only when this key holds exactly "dev"
     * (case-sensitive); any other value, or no value, selects the normal base.
     */
    public final static String KEY_URL_MODE = "url_mode";
    public final static String KEY_DEV_DOMAIN = "dev_domain";

    /**
     * javascript: URLs. The %s slots sit inside single quotes, so an argument that contains a
     * single quote ends the string literal early.
     */
    public final static String SCRIPT_APP_EXIT = "javascript:exitApp()";
    public final static String SCRIPT_OPEN_MENU = "javascript:HDFUI.sideMenu.prototype.openSide();";
    /**
     * For example, String.format(SCRIPT_APP_VERSION, "x") gives javascript:getAppVersion('x');.
     */
    public final static String SCRIPT_APP_VERSION = "javascript:getAppVersion('%s');";
    public final static String SCRIPT_GET_DEV_DOMAIN_CALLBACK = "javascript:getDevDomainInfo('%s')";

    public final static String URL_EVENT_0 = "shop/om/consmComm/main.do";                               // 고객센터 메인 url
    public final static String URL_EVENT_1 = "shop/mm/myBnf/listSvmt.do";                               // 적립금 목록 조회 url
    public final static String URL_EVENT_2 = "shop/mm/myBnf/listCup.do";                                // 쿠폰 조회 url
    public final static String URL_EVENT_3 = "shop/mm/myCont/listCnrGoos.do";                           // 위시리스트 url
    public final static String URL_EVENT_4 = "shop/mm/myOrder/listOrder.do";                            // 주문/배송 조회 url
    public final static String URL_EVENT_5 = "shop/om/consmCont/bcaInfo.do";                            // 계좌번호 확인 url
    /**
     * The only event path with a #orderTimeInfo fragment, which targets an anchor on the page
     * rather than a separate page.
     */
    public final static String URL_EVENT_6 = "shop/om/consmGuide/useNotice.do#orderTimeInfo";           // 주문시간 가이드
    public final static String URL_EVENT_INFO = "shop/cm/app/listMktSrchWrd.json";

    //push
    public final static String KEY_PUSH_URL = "push_url";

    public final static String KEY_DEV_URL= "dev_url_yn";

    //EXTRA
    public final static String KEY_EXTRA_HEADER_DEV = "devModeYn";
    public final static String KEY_EXTRA_HEADER_APP = "appYn";
    public final static String KEY_EXTRA_HEADER_DEVICE = "appDevice";
    public final static String KEY_EXTRA_HEADER_OS = "appOs";

    //push
    public final static String PUSH_NOTI_KEY = "pushNoti";
    public final static String PUSH_YN = "PUSH_YN";
    /**
     * Two slots; calling String.format with only one argument throws
     * MissingFormatArgumentException.
     */
    public final static String SCRIPT_PUSH_INFO = "javascript:pushInfo('%s', '%s')";
    public final static String SCRIPT_PUSH_SET_CALLBACK = "javascript:setAppPushInfo('%s')";
    public final static String SCRIPT_IS_AUTH_KEY = "javascript:isAuthKey('%s')";
    public final static String SCRIPT_IS_DEV_CALLBACK = "javascript:isDevInfo('%s')";
    public final static String SCRIPT_IS_DEV_URL_CALLBACK = "javascript:isDevUrlInfo('%s')";
    public final static String KEY_DEV = "dev_yn";
    public final static String KEY_PUSH_SET_PUSH_YN = "pushYn";

    // 오픈마켓 설정
    public final static String ANDROID = "android";
    /**
     * Kept as three-digit strings rather than ints so the leading zeros survive;
     * Utils.getMarketCode returns YINGYONGBAO_MARKET_CODE.
     */
    public final static String GOOGLE_MARKET_CODE = "001";
    public final static String YINGYONGBAO_MARKET_CODE = "004";
    public final static String APP_360_MARKET_CODE = "005";
    public final static String BAIDU_MARKET_CODE = "006";
    public final static String XI_MARKET_CODE = "007";
    public final static String OPPO_MARKET_CODE = "008";
    public final static String VIVO_MARKET_CODE = "009";
    public final static String HUAWEI_MARKET_CODE = "010";


    //popup 폰트 변경
    public final static int FONT_COLOR_SELECT = Color.parseColor("#E60E10");

    //dev mode password
    public final static String DEV_PASSWORD = "YOUR_DEV_PASSWORD";

    //FINGER
    public final static String SCRIPT_IS_FINGER_PRINT = "javascript:isFingerprint('%s')";
    /**
     * Two slots, like SCRIPT_PUSH_INFO; the other fingerprint templates take one.
     */
    public final static String SCRIPT_FINGER_PRINT_RESULT = "javascript:fingerprintResult('%s', '%s')";
    public final static String SCRIPT_FINGER_PRINT_AUTH_RESULT = "javascript:fingerprintAuthResult('%s')";

    //splash 간격
    public final static int SPLASH_DURATION = 2000;

    //event 간격
    public final static int DURATION = 500;
    public final static int EXIT_DURATION = 2000;

}
