package com.norraria.shopper.constant;

/**
 * HttpRequest请求Id常量类
 */
public class HttpRequestIdConstant {

    public final static int RequestId4Http = 6000;
    public final static int RequestUpLoadImage = RequestId4Http + 1;
    public final static int RequestPhoneSigNum = RequestId4Http + 2;
    public final static int RequestRegister = RequestId4Http + 3;
    public final static int RequestLogin = RequestId4Http + 4;
    public final static int RequestUserDetailInfo = RequestId4Http + 5;
    // 商家信息
    public final static int RequestChangeUserName = RequestId4Http + 6;
    public final static int RequestChangePassword = RequestId4Http + 7;
    public final static int RequestChangeEmail = RequestId4Http + 8;
    public final static int RequestChangePhoto = RequestId4Http + 9;
    public final static int RequestLogout = RequestId4Http + 10;
    // 地址簿
    public final static int RequestGetAddressBook = RequestId4Http + 11;
    public final static int RequestAddAddressBook = RequestId4Http + 12;
    public final static int RequestUpdateAddressBook = RequestId4Http + 13;
    public final static int RequestSetDefaultAddressBook = RequestId4Http + 14;
    public final static int RequestDeleteAddressBook = RequestId4Http + 15;
    public final static int RequestGetAddressBookById = RequestId4Http + 16;
    // 城市
    public final static int RequestGetCity = RequestId4Http + 17;
    // 新增类目
    public final static int RequestAddCategeory = RequestId4Http + 18;
    // 小区
    public final static int RequestGetCommunity = RequestId4Http + 19;
    // 首页主推广告接口
    public final static int RequestGetHomeBanner = RequestId4Http + 20;
    // 首页类目接口
    public final static int RequestGetHomeAllCategory = RequestId4Http + 21;
    // 修改用户详细信息
    public final static int RequestChangeUserDescription = RequestId4Http + 22;
    // 我的购物车
    public final static int RequestGetMyCar = RequestId4Http + 23;
    // 移除购物车内商品
    public final static int RequestRemoveCartProduct = RequestId4Http + 24;
    // 清空购物车
    public final static int RequestClearCart = RequestId4Http + 25;
    // 添加商品至购物车
    public final static int RequestAddProductToCart = RequestId4Http + 26;
    // 新建订单
    public final static int RequestCreateOrders = RequestId4Http + 27;
    // 订单列表
    public final static int RequestGetOrders = RequestId4Http + 28;
    // 订单详情
    public final static int RequestGetOrderDetail = RequestId4Http + 29;
    // 取消订单
    public final static int RequestCancelOrder = RequestId4Http + 30;
    // 根据商品ID获取商品信息
    public final static int RequestProductById = RequestId4Http + 31;
    // 根据类目ID获取商品列表
    public final static int RequestProductsByCategoryId = RequestId4Http + 32;
    // 根据店铺ID获取商品
    public final static int RequestProductsByShopId = RequestId4Http + 33;
    // 根据类目ID获取店铺
    public final static int RequestShopsByCategoryId = RequestId4Http + 34;
    // 店铺分类
    public final static int RequestShopCategory = RequestId4Http + 35;
    // 子类目
    public final static int RequestSubCategory = RequestId4Http + 36;
    // 首页数据
    public final static int RequestGetHomePage = RequestId4Http + 37;
    // 店铺首页
    public final static int RequestStoreHome = RequestId4Http + 38;
    // 类目商家列表
    public final static int RequestCategoryStores = RequestId4Http + 39;
    // 忘记密码->修改密码
    public final static int RequestForgetPassword = RequestId4Http + 40;
    // 快速登陆
    public final static int RequestQuickLogin = RequestId4Http + 41;
    // 取消关注
    public final static int RequestRemoveAttention = RequestId4Http + 43;
    // 添加关注
    public final static int RequestAddAttention = RequestId4Http + 42;
    // 获取关注店铺列表
    public final static int RequestGetAttentionList = RequestId4Http + 44;
    // 购物车中更新商品数量
    public final static int RequestUpdateCart = RequestId4Http + 45;
    // 新增评论
    public final static int RequestCreatReview = RequestId4Http + 47;
    // 订单评论详情
    public final static int RequestOrderReview = RequestId4Http + 46;
    // 店铺详情
    public final static int RequestGetStoreDetail = RequestId4Http + 48;
    // 商家详情主页接口
    public final static int RequestShopDetail = RequestId4Http + 49;
    // 商家分类接口
    public final static int RequestShopDetailCategory = RequestId4Http + 50;
    // 推送
    public final static int RequestPostToken = RequestId4Http + 51;
    // 确认订单
    public final static int RequestConfirmOrder = RequestId4Http + 53;
    // 拒绝订单
    public final static int RequestDeclineOrder = RequestId4Http + 52;
    // 同意退货
    public final static int RequestAgreeRefund = RequestId4Http + 55;
    // 拒绝退货
    public final static int RequestResufeRefund = RequestId4Http + 54;

    // 升级
    public final static int RequestUdpate = RequestId4Http + 56;
    // 店铺信息
    public final static int RequestStoreInfo = RequestId4Http + 57;
}
