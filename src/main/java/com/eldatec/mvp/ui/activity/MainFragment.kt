/*
 * Hosts a bottom navigation bar and swaps the child tab fragments inside fl_container. loadTabs
 * builds the menu from getBottomTab, puts Home in place and installs the selection listener. It
 * runs from initData and again when a ChangeUserEvent or ChangeUserLoginEvent reaches
 * settingEvent. getBottomTab reads the stored permissions together with userName to decide whether
 * the resource tab appears. Each selection creates its tab fragment on first use and passes it to
 * switchContent, which hides the fragment held in isFragment and adds or shows the new one, so
 * isFragment must always point at the visible tab.
 */
package com.eldatec.mvp.ui.activity

import android.app.Activity
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.Gson
import com.jess.arms.di.component.AppComponent
import com.jess.arms.mvp.IPresenter
import com.eldatec.R
import com.eldatec.app.event.BaseEvent
import com.eldatec.app.event.ChangeUserEvent
import com.eldatec.app.event.ChangeUserLoginEvent
import com.eldatec.base.BaseFragment
import com.eldatec.mvp.model.entity.RegisterPermissionsResponse
import com.eldatec.mvp.ui.activity.assets.AssetsFragment
import com.eldatec.mvp.ui.activity.equip.EquipFragment
import com.eldatec.mvp.ui.activity.home.HomeFragment
import com.eldatec.mvp.ui.activity.me.MeFragment
import com.eldatec.mvp.ui.activity.resource.ResourceFragment
import com.eldatec.persistence.user.UserInfo
import com.eldatec.utils.LogUtil
import com.eldatec.utils.MmkvKeyValueMgr

import kotlinx.android.synthetic.main.fragment_main.*

import org.greenrobot.eventbus.Subscribe

class MainFragment : BaseFragment<IPresenter>() {

    /**
     * Stays empty unless the stored login flag is true. getBottomTab tests this name against the
     * permission account list.
     */
    private var userName = ""

    /**
     * Runs at construction, before any view exists, so only stored values are read here and the
     * menu is built later in loadTabs.
     */
    init {
        val isLogined = MmkvKeyValueMgr.get("login", false) as Boolean
        if (isLogined) {
            val userInfo = Gson().fromJson<UserInfo>(
                MmkvKeyValueMgr.get("user", ""),
                UserInfo::class.java
            )
            userName = userInfo.username
        }
    }

    private val mFragments: MutableList<Fragment> =
        mutableListOf<Fragment>().apply {
            add(HomeFragment())
            add(ResourceFragment())
            add(EquipFragment())
            add(AssetsFragment())
            add(MeFragment())
        }

    /**
     * Kept so that event-driven reloads pass the same bundle to initFragment. A non-null bundle
     * makes initFragment do nothing, which leaves the current tab in place.
     */
    private var savedState:Bundle? =null

    /**
     * Identity of the tab now shown. switchContent compares against it and hides it, so it must be
     * updated on every switch.
     */
    private var isFragment: Fragment? = null
    private var index:Int = 0
    /**
     * Each tab fragment is created on first selection and then reused, so hide and show always act
     * on the same instance that was added.
     */
    private var homeFragment: HomeFragment? = null
    private var assetsFragment: AssetsFragment? = null
    private var equipFragment: EquipFragment? = null
    private var resourceFragment: ResourceFragment? = null
    private var meFragment: MeFragment ? = null

    override fun setupFragmentComponent(appComponent: AppComponent) {}

    override fun initView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_main, container, false)
    }

    companion object {

        fun newInstance(): MainFragment {
            val fragment = MainFragment()
            return fragment
        }

        private const val BOTTOM_INDEX = "bottom_index"

        private const val FRAGMENT_HOME = 0

        private const val FRAGMENT_RESOURSE = 1

        private const val FRAGMENT_WAYBILL = 2

        private const val FRAGMENT_LAND = 3

        private const val FRAGMENT_PROFILE = 4

    }

    /**
     * Stores the bundle before building tabs so that later account events can reuse it.
     */
    override fun initData(savedInstanceState: Bundle?) {
        savedState = savedInstanceState
        loadTabs(savedInstanceState)
    }

    /**
     * Builds a two-state color list: checked items use colorAccent and unchecked items use grey51.
     * Because each ColorStateList.valueOf list holds a single color, getColorForState simply
     * returns that color.
     */
    private fun setBottomNavigationItemColor(activity: Activity, bottomNavigationView: BottomNavigationView) {
        val iconColor = ContextCompat.getColor(activity, R.color.colorAccent)
        // The state order here must match the color order below: checked first, then not checked.
        val states = arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf(-android.R.attr.state_checked))
        val iconColors = ColorStateList(
            states, intArrayOf(
                ColorStateList.valueOf(iconColor).getColorForState(
                    intArrayOf(android.R.attr.state_enabled),
                    iconColor
                ),
                ColorStateList.valueOf(ContextCompat.getColor(activity, R.color.grey51)).getColorForState(
                    intArrayOf(-android.R.attr.state_enabled),
                    R.color.grey51
                )
            )
        )
        // The same list tints both labels and icons, so both follow the checked state together.
        bottomNavigationView.itemTextColor = iconColors
        bottomNavigationView.setItemIconTintList(iconColors)
    }

    /**
     * When from is null, nothing is hidden and to is only added or shown.
     */
    private fun switchContent(from: Fragment?, to: Fragment) {
        // Reselecting the tab already shown does nothing. isFragment is updated before the
        // transaction, so the next switch hides this fragment.
        if (isFragment !== to) {
            isFragment = to
            val fm = requireActivity().getSupportFragmentManager()
            val transaction = fm.beginTransaction()
            // A fragment can be added only once, so a fragment already added is shown instead of
            // added again.
            if (!to.isAdded) { // 先判断是否被add过
                if (from != null) {
                    transaction.hide(from)
                }
                transaction.add(R.id.fl_container, to).commit() // 隐藏当前的fragment，add下一个到Activity中
            } else {
                if (from != null) {
                    transaction.hide(from)
                }
                transaction.show(to).commit() // 隐藏当前的fragment，显示下一个
            }
        }
    }

    /**
     * Acts only on a fresh start. When a bundle exists, no transaction is made here.
     */
    private fun initFragment(savedInstanceState: Bundle?) {
        if (savedInstanceState == null) {
            val fm = requireActivity().getSupportFragmentManager()
            val transation = fm.beginTransaction()
            // Reuses the Home instance left by an earlier tab setup, so the same object is put
            // back into the container.
            if (homeFragment == null) {
                homeFragment = HomeFragment()
            }
            // Marks Home as current so that the first tab switch hides it.
            isFragment = homeFragment
            // Replace is used, not add, so any earlier content of the container is cleared before
            // the first tab appears. A rebuild after an account change comes while Main is stopped
            // under the account screens (its state saved) and finds Home hidden by a tab switch.
            transation.replace(R.id.fl_container, homeFragment!!).show(homeFragment!!).commitAllowingStateLoss()
        }
    }

    // 添加图片
    private val imageButton: ImageButton
        get() {
            // Each read builds a new ImageButton, so every menu item gets its own action view. Its
            // long-click listener returns false and does not consume the press.
            val ib = ImageButton(requireActivity())
            ib.setOnLongClickListener { false }
            return ib

        }

    /**
     * Returns the four fixed tabs and adds the resource tab when permissions allow. The order
     * values control display position: resource has order 1, so it sits between home (0) and
     * equipment (2) even though it is added last.
     */
    private fun getBottomTab(): MutableList<HomeMenuBean> {

        val home:String = resources.getString(R.string.home)
        val equipment:String = resources.getString(R.string.equipment)
        val assets:String = resources.getString(R.string.assets)
        val me:String = resources.getString(R.string.profile)

        val bottomMenuBean = arrayListOf(
            HomeMenuBean(0, R.id.menu_home, 0, R.mipmap.home, home),
            HomeMenuBean(0, R.id.menu_equip, 2, R.mipmap.equip, equipment),
            HomeMenuBean(0, R.id.menu_assets, 3, R.mipmap.assets, assets),
            HomeMenuBean(0, R.id.menu_me, 4, R.mipmap.me, me)
        )

        // An empty stored string makes Gson return null, and only the four fixed tabs remain.
        val registerPermissions: RegisterPermissionsResponse? = Gson().fromJson(
            MmkvKeyValueMgr.get("register", ""),
            RegisterPermissionsResponse::class.java
        )
        LogUtil.e("MainFragment~~~~~~~~~~Permissions~~~~~~~~~~~" + registerPermissions)

        if (registerPermissions != null) {
            val map = registerPermissions.map
            // The resource tab is shown when map.enabled is true, or when the current userName is
            // not in map.account. For example, with enabled false and the user listed in account,
            // the tab is left out.
            if (map != null && (map.enabled || !map.account.contains(
                    userName
                ))
            ) {
                val resource:String = resources.getString(R.string.resources)
                bottomMenuBean.add(
                    HomeMenuBean(0, R.id.menu_resource, 1, R.mipmap.resource, resource))
            }
        }

        return bottomMenuBean.toMutableList()
    }

    @Subscribe
    fun settingEvent(event: BaseEvent) {
        when (event) {
            is ChangeUserEvent, is ChangeUserLoginEvent -> {
                LogUtil.e("MainFragment~~~~~~~~~loadTabs-----------------------------------------")
                val userInfo = Gson().fromJson<UserInfo>(
                    MmkvKeyValueMgr.get("user", ""),
                    UserInfo::class.java
                )
                // userName is refreshed before loadTabs so that getBottomTab checks permissions
                // for the new account.
                userName = userInfo.username
                loadTabs(savedState)
            }
        }
    }

    private fun loadTabs(savedInstanceState: Bundle?) {
        // loadTabs runs again after account changes. Clearing the menu first stops items from
        // being added a second time.
        bottom_navigation.menu.clear()

        for (item in getBottomTab()) {
            bottom_navigation.menu.add(item.groupId, item.homeId, item.order, item.name)
            // The item is looked up by its id to attach the icon and the action view.
            val menuItem = bottom_navigation.menu.findItem(item.homeId)
            menuItem.setIcon(item.drawableId)
            menuItem.actionView = imageButton
        }

        initFragment(savedInstanceState)

        // Installed again on every loadTabs call. Returning true marks the item as selected, while
        // false for an unknown id leaves the selection unchanged.
        bottom_navigation.setOnItemSelectedListener {item ->
            when (item.itemId) {
                R.id.menu_assets -> {
                    if (assetsFragment == null) {
                        assetsFragment = AssetsFragment()
                    }
                    // The current tab is read before switchContent reassigns isFragment.
                    val from = isFragment
                    switchContent(from, assetsFragment!!)
                    true
                }

                R.id.menu_equip -> {
                    if (equipFragment == null) {
                        equipFragment = EquipFragment()
                    }
                    val from = isFragment
                    switchContent(from, equipFragment!!)
                    true
                }

                R.id.menu_home -> {
                    if (homeFragment == null) {
                        homeFragment = HomeFragment()
                    }
                    val from = isFragment
                    switchContent(from, homeFragment!!)
                    true
                }

                R.id.menu_me -> {
                    if (meFragment == null) {
                        meFragment = MeFragment()
                    }
                    val from = isFragment
                    switchContent(from, meFragment!!)
                    true
                }

                R.id.menu_resource -> {
                    if (resourceFragment == null) {
                        resourceFragment = ResourceFragment()
                    }
                    val from = isFragment
                    switchContent(from, resourceFragment!!)
                    true
                }

                else -> false
            }
        }

        val view = bottom_navigation
        setBottomNavigationItemColor(requireActivity() as Activity, view)
        // 屏蔽底部菜单项的长按提示
        val menuView = view.getChildAt(0) as BottomNavigationMenuView
        for (i in 0 until menuView.childCount) {
            menuView.getChildAt(i).setOnLongClickListener { true }
        }
    }

    /**
     * Only delegates to the base class; no listeners or fragment fields are released here.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
