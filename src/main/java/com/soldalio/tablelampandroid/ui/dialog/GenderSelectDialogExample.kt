package com.soldalio.tablelampandroid.ui.dialog

/**
 * 性别选择弹窗使用示例
 */
class GenderSelectDialogExample
