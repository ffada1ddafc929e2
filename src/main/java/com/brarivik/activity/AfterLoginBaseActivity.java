package com.brarivik.activity;

/**
 * 登录后界面的基类
 */
public class AfterLoginBaseActivity extends BaseActivity {
}
