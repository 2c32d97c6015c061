/*
 * Base for fragments that inflate getLayoutId without attaching it to the container, then run
 * initView, loadData and initListener in that order once the view exists. The host activity is
 * stored in mContext only in onActivityCreated, which runs after onViewCreated, so those three
 * hooks must not read mContext or hostActivity. Destroying the view calls clearViewCache, and
 * onDestroy drops any EventBus registration.
 */
package app.ui.base

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.solnevik.lorvivo.base.BaseActivity
import org.greenrobot.eventbus.EventBus

abstract class BaseFragment : androidx.fragment.app.Fragment() {

    lateinit var mContext: Activity

        private fun inflateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(getLayoutId(), container, false)

    abstract fun getLayoutId(): Int

    /**
     * Does nothing when the host activity is not a BaseActivity.
     */
    fun showLoading(txt: String = "正在加载...") {
        (activity as? BaseActivity)?.showLoading(txt)
    }

    fun hideLoading() {
        (activity as? BaseActivity)?.dismissLoading()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflateView(inflater, container, savedInstanceState)

    /**
     * Throws UninitializedPropertyAccessException until onActivityCreated has set mContext.
     */
    val hostActivity: Activity get() = this.mContext

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mContext = activity!!
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) = onViewCreatedInternal(view,savedInstanceState)

    private fun onViewCreatedInternal(view: View, savedInstanceState: Bundle?){
        super.onViewCreated(view,savedInstanceState)
        initView()
        loadData()
        initListener()
    }


    abstract fun initView()

    abstract fun loadData()

    abstract fun initListener()


    override fun onDestroyView() {
        // clearViewCache runs here and again inside onDestroyViewInternal, so overrides must cope
        // with being called twice.
        onDestroyViewInternal()
        clearViewCache()
    }

    private fun onDestroyViewInternal() {
        super.onDestroyView()
        clearViewCache()
    }

    open fun clearViewCache() {}

    /** A subclass that subscribes to EventBus (in onCreate) stops receiving events once destroyed. */
    override fun onDestroy() {
        super.onDestroy()
        // Checking isRegistered first lets fragments that never subscribed pass through without
        // unregistering.
        EventBus.getDefault().let { if (it.isRegistered(this)) it.unregister(this) }
    }
}
