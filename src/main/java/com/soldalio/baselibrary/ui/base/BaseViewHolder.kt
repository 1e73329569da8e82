/*
 * Holder base that keeps the binding and an optional view model and passes each bound item to
 * init.
 */
package com.soldalio.baselibrary.ui.base

import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import com.soldalio.baselibrary.viewmodel.BaseViewModel

/*定义ViewHolder的抽象类，用于声明含两个泛型参数的ViewHolder的公共变量、方法等*/
abstract class BaseViewHolder<VB : ViewDataBinding, D>(
    val viewDataBinding: VB,
    val baseViewModel: BaseViewModel?
) : RecyclerView.ViewHolder(viewDataBinding.root) {

    fun initViewHolder(data: Any?) {
        // Any exception from the cast or from init leads to one retry with null.
        try {
            init(data as D?)
        } catch (e: Exception) {
            init(null)
        }
    }

    abstract fun init(data: D?)
}
