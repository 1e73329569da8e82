package com.soldalio.cloudspace.ui.fragment

/**
 * ViewPager高度调整接口
 *
 * 功能说明：
 * 1. 定义ViewPager高度调整的标准接口
 * 2. 供Fragment和Activity之间通信使用
 * 3. 支持根据数据量动态调整高度
 */
interface ViewPagerHeightAdjuster {

    /**
     * 调整ViewPager高度
     * @param tabType 当前Tab类型
     * @param dataSize 数据项数量
     */
    fun adjustViewPagerHeight(tabType: Int, dataSize: Int)
}
