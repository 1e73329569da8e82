/*
 * Adapter base that reads the subclass's second and third type arguments to get the binding and
 * holder classes. Each holder is built by invoking the binding's static inflate(LayoutInflater,
 * ViewGroup, boolean) and then the holder's constructor. Items come from mDataList, and binding
 * calls the subclass's bindViewHolder first, then the holder's initViewHolder with the same item.
 */
package com.soldalio.baselibrary.ui.base

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import com.soldalio.baselibrary.viewmodel.BaseViewModel
import java.lang.reflect.Method
import java.lang.reflect.ParameterizedType
import java.util.ArrayList

/**
 * 1.简化recycleradapter的书写，忽略了oncreateViewHolder、onBindViewHolder方法
 * 2.viewDataBinding与recyclerview的绑定。
 * 3.提供泛型数据集合
 */
abstract class BaseSimpleRecyclerAdapter<T,
        VB : ViewDataBinding,
        VH : BaseViewHolder<VB, T>> @Throws(NoSuchMethodException::class) constructor(val baseViewModel: BaseViewModel) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var mDataList: MutableList<T>? = ArrayList()
    fun setDataList(dataList: MutableList<T>?) {
        this.mDataList = dataList
        notifyDataSetChanged()
    }

    fun addDataList(dataList: List<T>) {
        if (this.mDataList == null) {
            this.mDataList = ArrayList()
        }
        this.mDataList?.addAll(dataList)
        notifyDataSetChanged()
    }

    /**
     * Prints the reified class with a label to standard output and returns it; its T is the
     * function's own parameter, not the adapter's.
     */
    inline fun <reified T : Any> getType(): Class<T> {
        val s: String = " 的类型是 " + T::class.java.toString()
        println(s)
        return T::class.java
    }

    //使用反射获取class类型方式
    //第二个泛型 即VB 的真实类型
    private var vbClass: Class<VB>

    //第三个泛型 即VH 的真实类型
    private var vhClass: Class<VH>
    var inflate: Method? = null

    /**
     * The subclass must extend this class directly with concrete classes as type arguments; index
     * 1 is then VB and index 2 is VH.
     */
    init {
        val genericSuperclass = javaClass
            .genericSuperclass as ParameterizedType
        vbClass =
            genericSuperclass.actualTypeArguments[1] as Class<VB>
        vhClass =
            genericSuperclass.actualTypeArguments[2] as Class<VH>
        inflate = vbClass.getDeclaredMethod(
            "inflate",
            LayoutInflater::class.java,
            ViewGroup::class.java,
            java.lang.Boolean.TYPE
        )
        vbClass.declaredMethods
    }

    abstract fun bindViewHolder(viewDataBinding: VB, data: T, position: Int)

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // 反射调用VB的inflate方法创建binding，再通过VH的(VB, BaseViewModel)构造方法创建ViewHolder
        val binding = inflate!!.invoke(
            "inflate",
            LayoutInflater.from(parent.context),
            parent,
            false
        ) as ViewDataBinding
        // getConstructor matches only public constructors with exactly these parameter types, so
        // VH needs a public constructor whose second parameter is exactly the runtime class of
        // baseViewModel, not a supertype.
        val constructor = vhClass.getConstructor(vbClass, baseViewModel.javaClass)
        return constructor.newInstance(binding, baseViewModel) as BaseViewHolder<VB, T>
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // A position without a non-null item binds nothing and leaves the holder as it was;
        // position 3 in a three-item list is one such case.
        if (holder is BaseViewHolder<*, *> &&
            mDataList != null && mDataList!!.size > position &&
            mDataList!![position] != null
        ) {
            val typedHolder = holder as BaseViewHolder<VB, T>
            val viewDataBinding =
                typedHolder.viewDataBinding
            bindViewHolder(//数值绑定、响应事件
                viewDataBinding,
                mDataList!![position]!!,
                position
            )
            typedHolder.initViewHolder(mDataList!![position])
        }
    }


    override fun getItemCount(): Int {
        // A null list counts as empty.
        return mDataList?.size ?: 0
    }
}
