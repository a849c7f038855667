/*
 * Holds the server endpoint addresses the app's HTTP calls use, as static strings. BASE_URL is
 * read once, from the system property school.baseUrl or else BASE_URL_TEST_0. Every endpoint
 * string except VIDEO_COMMENT_ADD is BASE_URL plus a path, concatenated when the class
 * initializes. Changing BASE_URL afterwards leaves the derived strings pointing at the old root,
 * so the property has to be set before anything first touches this class. Several differently
 * named fields resolve to the same path and address one endpoint.
 */
package school.longke.com.school.http;

public class HttpUrl {

    /**
     * The four BASE_URL_TEST roots all end in the same /skl context path; only BASE_URL_TEST_0 is
     * used when the property is absent, and it is the only one over https.
     */
    public static final String BASE_URL_TEST_0 = "https://203.0.113.10:8080/skl";//正式服务器
    public static final String BASE_URL_TEST_1 = "http://192.168.31.239:8080/skl";
    public static final String BASE_URL_TEST_2 = "http://10.9.254.12:8080/skl";
    public static final String BASE_URL_TEST_3 = "http://192.168.12.71:8080/skl";

    /**
     * A bare path with no host: unlike the entries below it is not prefixed, so callers must
     * prepend BASE_URL themselves. As a final string literal it is a compile-time constant and is
     * copied into the classes that use it.
     */
    public final static String VIDEO_COMMENT_ADD = "/videoCourse/addCourseComment";//视频评论

    // 服务器地址，可用系统属性 school.baseUrl 指向别的服务器（测试和本机启动时用）
    public static String BASE_URL = System.getProperty("school.baseUrl", BASE_URL_TEST_0);
    /**
     * Built once at class initialization: with the default root this is BASE_URL_TEST_0 +
     * "/user/login", and if school.baseUrl was set to some root R it becomes R + "/user/login".
     * Assigning a new BASE_URL later does not rebuild it.
     */
    public static String LOGIN = BASE_URL + "/user/login";//登陆
    public static String EDITPWD = BASE_URL + "/user/changePassword";//修改密码
    public static String EDITPWDBYPHONE = BASE_URL + "/user/changePasswordByPhone";//忘记密码

    public static String MYATTENTION = BASE_URL + "/attention/queryAttentionsFromMe";//关注
    public static String ADDATTENTION = BASE_URL + "/attention/addAttentionFromUserToUser";//关注

    public static String SENDCODE = BASE_URL + "/sms/sendPhoneValidCode";//发送验证码
    /**
     * Like nearly every field here it is mutable and static, so a write from any class changes the
     * URL for every later reader in the process.
     */
    public static String RegisterStudent = BASE_URL + "/student/registerStudent";//注册

    public static String SearchNearby = BASE_URL + "/org/queryNearbyOrgs";//首页搜索附近

    public static String MyCourse = BASE_URL + "/courseOrder/myCourseList";//查看我的课程


    public static String TuiKuang = BASE_URL + "/courseOrder/refundApply";//退款申请

    public static String HomeWorkList = BASE_URL + "/courseHomeworkIssue/queryCourseHomeworkIssueByCourseIdForStudent";//作业列表

    public static String AddComment = BASE_URL + "/course/addCourseComment";//添加点评

    public static String CourseDetail = BASE_URL + "/course/queryCourseDetail";//课程详情


    public static String AppErr = BASE_URL + "/system/addAppErr";//上传错误信息

    public static String CommentList = BASE_URL + "/course/queryCourseComments";//评论列表


    public static String MyOrgs = BASE_URL + "/org/queryMyOrgs";//我的机构

    public static String CancelAttention = BASE_URL + "/attention/cancelAttention";//取消关注

    public static String VideoRoomList = BASE_URL + "/videoCourse/queryVideoCourseByConditions";//视频教室列表

    public static String VideoDetail = BASE_URL + "/videoCourse/queryVideoCourseDetail";//获取视频详情

    public static String VideoCommentList = BASE_URL + "/videoCourse/queryCourseComments";//获取视频详情的评论列表

    public static String ResultList = BASE_URL + "/orgTeachResult/queryOrgTeachResultListByOrgId";//展示教学成果列表


    public static String OrgList = BASE_URL + "/course/queryCoursesForOrg";//机构课程列表

    public static String Search = BASE_URL + "/org/queryDetailIntroForOrg";//查看详细信息

    public static String ActivityList = BASE_URL + "/orgActivity/queryOrgActivityList";//活动列表

    public static String TeachResult = BASE_URL + "/orgTeachResult/getOrgTeachResultById";//查看单个教学成果

    public static String ActivityDetail = BASE_URL + "/orgActivity/getActivityDetailById";//查看单个活动详情

    public static String AdDetail = BASE_URL + "/system/getAdDetailById";//查看单个广告详情

    public static String KeChengPay = BASE_URL + "/courseOrder/submitCourseOrder";//课程购买

    /**
     * Same path as VideoCommentList, so both fields address one endpoint.
     */
    public static String VideoCourseList = BASE_URL + "/videoCourse/queryCourseComments";//视频课程评论列表

    public static String ShopDetail = BASE_URL + "/videoCourse/queryVideoStore";//视频教室店铺首页

    public static String OrgSearch = BASE_URL + "/org/queryOrgDetailForUser";//机构详情中的搜索

    public static String DownloadVideo = BASE_URL + "/videoCourse/downloadVideoCourse";//下载

    public static String MyVideo = BASE_URL + "/videoCourse/queryMyVideosByCondition";//我的视频


    public static String XiTongMessage = BASE_URL + "/messageCenter/querySysMessageList";//系统消息

    public static String HuoDongMessage = BASE_URL + "/messageCenter/queryOrgActiveNoticeList";//活动消息

    public static String SchoolMessage = BASE_URL + "/messageCenter/queryOrgNoticeListForUser";//学校消息

    public static String SchoolMessageDetail = BASE_URL + "/messageCenter/queryOrgNoticeDetail";//学校消息详情


    public static String TiXianList = BASE_URL + "/useraccount/queryUserAccountDetails";//提现明细

    public static String Commit = BASE_URL + "/useraccount/addUserAccountCash";//提交提现申请

    public static String GetToken = BASE_URL + "/user/getRongYunToken";//获取融云token

    public static String MyGroupCommucation = BASE_URL + "/chat/queryMyChatGroupsForUser";//我的群通讯

    public static String MyGroupDetail = BASE_URL + "/chat/queryChatGroupInfo";//我的群详情


    public static String Check = BASE_URL + "/chat/queryMembersOfGroup";//查看群组成员列表


    public static String FriendsList = BASE_URL + "/chat/queryMyFriends";//我的好友


    public static String HostCourse = BASE_URL + "/homepage/queryHostCourse";//热门课程


    public static String HostGoods = BASE_URL + "/homepage/queryHostStoreGoods";//热门商品


    /**
     * Same path as LunBo further down.
     */
    public static String Carouseladvertising = BASE_URL + "/system/queryCircleAds";//轮播广告


    public static String OrderList = BASE_URL + "/order/queryOrderListByCondition";//商品订单列表


    public static String DeleteOrder = BASE_URL + "/order/deleteOrder";//商品订单删除


    public static String OrderDetail = BASE_URL + "/order/queryOrderDetail";//商品订单详情


    public static String MessageNoticeList = BASE_URL + "/messageCenter/queryMakeFriendApplyList";//查看好友申请列表


    public static String FriendDetail = BASE_URL + "/chat/queryFriendInfo";//查看好友信息



    public static String DelFriend = BASE_URL + "/chat/deleteChatFriend";//删除好友


    public static String ApplyFriend = BASE_URL + "/messageCenter/sendMakeFriendApply";//申请好友


    public static String ResolveMakeFriendApply = BASE_URL + "/messageCenter/resolveMakeFriendApply";//同意或者拒绝好友请求


    /**
     * Same path as KeChengPay, so course purchase and course payment post to one endpoint.
     */
    public static String StudentPay = BASE_URL + "/courseOrder/submitCourseOrder";//课程支付

    public static String Alipay= BASE_URL + "/alipay/payOrder";//支付宝

    public static String RequestFriend= BASE_URL + "/user/queryRecommend";//好友推荐


    /**
     * Same path as MyShare.
     */
    public static String JiangLi= BASE_URL + "/share/queryReportListForUser";


    /**
     * Same path as ShareList.
     */
    public static String Share= BASE_URL + "/share/addCourseShare";//分享记录


    public static String Sign= BASE_URL + "/sign/checkTodayHadSignIn";//查询是否签到


    public static String AddSign= BASE_URL + "/sign/addSign";//添加签到


    public static String MyVip= BASE_URL + "/videoCourse/queryMyVideoVipInfo";//我的会员信息


    public static String PriceList= BASE_URL + "/videoCourse/submitVideoVipOrderShowAdd";//会员信息价格列表


    /**
     * Same path as BuyVip.
     */
    public static String PayVip= BASE_URL + "/videoCourse/submitVideoVipOrder";//购买会员支付


    public static String BuyVideo= BASE_URL + "/videoCourse/submitVideoOrder";//购买视频支付


    public static String HomeWorkDetail= BASE_URL + "/courseHomeworkIssue/geCourseHomeworkIssueDetailById";//学校作业详情：将作业题目查询出来


    public static String StudentHomeWorkDetail= BASE_URL + "/courseHomeworkIssue/getCourseHomeworkAnswerForStudent";//查看学生对作业题答案


    public static String CommitHomeWork= BASE_URL + "/courseHomeworkIssue/addCourseHomeworkAnswer";//提交每一个作业题


    public static String StudentInfo= BASE_URL + "/student/queryStudentInfo";//查看学生信息


    public static String FileUpload= BASE_URL + "/file/uploadFile";//文件上传


    public static String OrderComment= BASE_URL + "/courseOrder/updateStatusCourseAddComment";//课程评论


    public static String PlayVideo= BASE_URL + "/videoCourse/playVideoCourse";//视频播放


    public static String DelWatch= BASE_URL + "/videoCourse/removeWatchVideoCourse";//删除观看记录


    public static String DelDownload= BASE_URL + "/videoCourse/removeDownloadVideoCourse";//删除下载记录


    public static String Cha= BASE_URL + "/classify/queryOrgClassifyClassGroupsList";//查询机构分类


    public static String UpdateMessage= BASE_URL + "/student/updateStudentInfo";//更新学生信息


    /**
     * Differs from GetToken only in the case of its first letter and holds the same URL; Java
     * treats the two names as separate fields, so overwriting one leaves the other unchanged.
     */
    public static String getToken= BASE_URL + "/user/getRongYunToken";//获取融云token


    public static String ReplyList= BASE_URL + "/courseHomeworkIssue/queryCourseHomeworkReplyList";//回复列表


    public static String Wx= BASE_URL + "/wechatPay/payOrder";//微信支付


    public static String Add= BASE_URL + "/requirement/addRequirement";//发布需求或者更新


    public static String Advise= BASE_URL + "/system/addFeedback";//提交反馈


    public static String BuyVip= BASE_URL + "/videoCourse/submitVideoVipOrder";//buy会员


    public static String HomeShowList= BASE_URL + "/system/queryHomeShowList";//首页展示


    /**
     * Same path as ORDER_REQUEST_BACK_REASON.
     */
    public static String Return= BASE_URL + "/order/applyReturnGood";//申请退货


    /**
     * Same path as ORDER_SURE_RECEIVE.
     */
    public static String Receive= BASE_URL + "/order/confirmReceive";//确认收货


    public static String MyShare= BASE_URL + "/share/queryReportListForUser";//我的分享


    public static String ShareList= BASE_URL + "/share/addCourseShare";//添加分享


    /**
     * Declared final, so it cannot be reassigned, yet because BASE_URL is not final it is still
     * not a compile-time constant: it is computed at class initialization like the mutable fields
     * around it.
     */
    public static final String ORDER_CHANGE_STATE = BASE_URL + "/order/setOrderComment";//评论评价

    public static String ORDER_COMMENT_ADD = BASE_URL + "/good/addGoodComment";//发布商品评论

    public static String ORDER_REQUEST_BACK_REASON = BASE_URL + "/order/applyReturnGood";//申请退货

    public static String ORDER_SURE_RECEIVE = BASE_URL + "/order/confirmReceive";//确认收货


    /**
     * Same path as zhanghu.
     */
    public static String MyAccount= BASE_URL + "/useraccount/queryUserAccount";//账户信息


    public static String YiChu= BASE_URL + "/chat/removeMembers";//群聊移除成员


    public static String ZhuanZhang= BASE_URL + "/useraccount/addTransferAccountsOrder";//转账


    public static String zhanghu= BASE_URL + "/useraccount/queryUserAccount";//账户信息


    public static String AddHuiHua= BASE_URL + "/chat/addConversation";//创建会话


    public static String LunBo= BASE_URL + "/system/queryCircleAds";//轮播


    public static String OrgActivityShareUrl= BASE_URL + "/share/queryOrgActivityShareUrl";//机构活动分享链接


    public static String OrgCourseShareUrl= BASE_URL + "/share/queryOrgCourseShareUrl";//机构课程分享链接


    public static String VideoCourseShareUrl= BASE_URL + "/share/queryVideoCourseShareUrl";//视频分享链接


    public static String SchoolIndexShareUrl= BASE_URL + "/share/querySchoolIndexShareUrl";//首页分享链接


    public static String SearchUser= BASE_URL + "/user/searchUser";//搜索用户


    public static String RequirementGroup= BASE_URL + "/requirement/queryRequirementGroup";//需求查询


    public static String VideoCourseGroup= BASE_URL + "/videoCourse/queryVideoCourseGroup";//视频课程分组查询


    public static String QueryConsultById= BASE_URL + "/org/queryConsultById";//查询留言板详情


    public static String OnlineEduAd= BASE_URL + "/videoCourse/queryOnlineEduAd";//在线教育广告


    public static String PointsRankingForCourse= BASE_URL + "/userPoints/userPointsRankingForCourse";//积分排名


    public static String useCourseCouponCode= BASE_URL + "/videoCourse/useCourseCouponCode";//使用课程兑换码


    public static String updateStudentRegion= BASE_URL + "/student/updateStudentRegion";//更新学生地区


    public static String queryStudentInfoAndUpdateRegionCode= BASE_URL + "/student/queryStudentInfoAndUpdateRegionCode";//查询学生信息并更新地区


    /**
     * The three download-group endpoints here and below all live under /videoCourse, so they
     * follow whatever root BASE_URL held at class initialization.
     */
    public static String DownloadDirList= BASE_URL + "/videoCourse/queryDownloadDirList";//下载分组列表


    public static String AddDownloadDir= BASE_URL + "/videoCourse/addDownloadDir";//添加到分组


    public static String downloadDir= BASE_URL + "/videoCourse/downloadDir";//下载到指定的分组


    /**
     * queryProvinces, queryCities and queryAreas sit under /order and are built from the same root
     * as the order endpoints above.
     */
    public static String queryProvinces= BASE_URL + "/order/queryProvinces";//查询省份


    public static String queryCities= BASE_URL + "/order/queryCities";//查询城市


    public static String queryAreas= BASE_URL + "/order/queryAreas";//查询区县

    public static String ADD_RECUIT_INFO = BASE_URL + "/cruitInfo/addRecuitInfo";//招聘信息添加

    /**
     * Built from BASE_URL at class initialization like ADD_RECUIT_INFO above, so both always share
     * one root unless one is reassigned.
     */
    public static String GET_RECUIT_INFO_BY_USERID_LAST = BASE_URL + "/cruitInfo/getLastRecuitInfoByUserId";//根据userId查出最新的招聘信息



}
