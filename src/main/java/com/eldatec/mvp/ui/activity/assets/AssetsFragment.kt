/*
 * Shows the assets home screen: it inflates fragment_assets, puts the my_assets string into the
 * toolbar's title view, and turns a click on any of six buttons into the launch of one activity.
 * It keeps no state, and its component setup is empty.
 */
package com.eldatec.mvp.ui.activity.assets

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import butterknife.OnClick

import com.blankj.utilcode.util.ActivityUtils
import com.jess.arms.di.component.AppComponent
import com.eldatec.R
import com.eldatec.base.BaseFragment
import com.eldatec.mvp.contract.assets.AssetsContract
import com.eldatec.mvp.presenter.assets.AssetsPresenter
import com.eldatec.mvp.ui.activity.assets.box.AssetsBoxActivity
import com.eldatec.mvp.ui.activity.assets.c100b.AssetsBlueFunChooseActivity
import com.eldatec.mvp.ui.activity.assets.car.AssetsCarActivity
import com.eldatec.mvp.ui.activity.assets.refrigerator.AssetsRefrigeratorActivity
import com.eldatec.mvp.ui.activity.assets.store.AssetsStoreActivity

class AssetsFragment : BaseFragment<AssetsPresenter>(), AssetsContract.View {


    override fun initView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // attachToRoot is false because the fragment adds the returned view itself; passing true
        // would make inflate return the container instead of the new layout.
        return inflater.inflate(R.layout.fragment_assets, container, false)
    }

    override fun setupFragmentComponent(appComponent: AppComponent) {

    }

    override fun initData(savedInstanceState: Bundle?) {
        // requireView() throws if no view exists yet, so this relies on initView having already
        // returned the inflated layout.
        requireView().findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar).run {
            // The toolbar's own title is blanked so only the toolbarTitle TextView shows a title.
            title = ""
            requireView().findViewById<TextView>(R.id.toolbarTitle).text =
                context.getString(R.string.my_assets)
        }
    }

    /**
     * ButterKnife routes clicks on these six ids here. The when below picks the target activity by
     * id, and any other id does nothing.
     */
    @OnClick(R.id.assetsBox, R.id.assetsBLUE, R.id.assetsRefrigerator, R.id.assetsCar, R.id.assetsStore, R.id.assetsNFC)
    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.assetsBox -> {
                ActivityUtils.startActivity(_mActivity, AssetsBoxActivity::class.java)
            }
            R.id.assetsBLUE -> {
                ActivityUtils.startActivity(_mActivity, AssetsBlueFunChooseActivity::class.java)
            }
            R.id.assetsRefrigerator -> {
                ActivityUtils.startActivity(_mActivity, AssetsRefrigeratorActivity::class.java)
            }
            R.id.assetsCar -> {
                ActivityUtils.startActivity(_mActivity, AssetsCarActivity::class.java)
            }
            R.id.assetsStore -> {
                ActivityUtils.startActivity(_mActivity, AssetsStoreActivity::class.java)
            }
            R.id.assetsNFC -> {
                ActivityUtils.startActivity(_mActivity, TagChooseFunActivity::class.java)
            }
        }
    }

    companion object {
        fun newInstance(): AssetsFragment {
            return AssetsFragment()
        }
    }

    /**
     * 銷毀
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

}
