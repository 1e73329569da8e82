package com.soldalio.baselibrary.ui.crop

/**
 * 裁剪矩形状态枚举 / Crop Rectangle State Enum
 *
 * 用于表示裁剪矩形框在交互过程中的不同选择状态
 * Used to represent different selection states of the crop rectangle frame during interaction
 */
enum class RectangleState {
    /**
     * Reordering these constants changes their ordinal values, which any ordinal-based comparison
     * or persisted index depends on.
     */
    UNSELECTED,  // 未选择状态 / Unselected state
    SELECTED,    // 已选择状态 / Selected state
    ACTIVE       // 活跃状态（正在拖拽） / Active state (being dragged)
}
