/*
 * Shows two device lists, expired and about to expire, as pages of a non-swipeable ViewPager
 * driven by a MagicIndicator tab bar. The init block reads the logged-in user from MMKV before any
 * view exists, so the current organization is ready when initData fills the toolbar. Changing
 * pages updates the toolbar title and selectFragmentPosition, which the search menu item passes on
 * as "assetsType". The organization menu item starts a picker with request code 70, and a result
 * code of 52 updates the subtitle and both fragments.
 */
package com.eldatec.mvp.ui.activity.equipfee

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import androidx.viewpager.widget.ViewPager
import com.google.gson.Gson
import com.jess.arms.di.component.AppComponent
import com.jess.arms.mvp.IPresenter
import com.eldatec.R
import com.eldatec.base.BaseActivity
import com.eldatec.mvp.ui.activity.equipfee.fragment.EquipExpireFragment
import com.eldatec.mvp.ui.activity.equipfee.fragment.EquipOverdueFragment
import com.eldatec.mvp.ui.activity.orizanize.OrganizeActivity
import com.eldatec.mvp.ui.adapter.ViewPagerAdapter
import com.eldatec.persistence.user.UserInfo
import com.eldatec.utils.DateUtils
import com.eldatec.utils.LogUtil
import com.eldatec.utils.Md5Utils
import com.eldatec.utils.MmkvKeyValueMgr
import com.eldatec.utils.SettingUtil
import com.eldatec.weight.ScaleTransitionPagerTitleView
import kotlinx.android.synthetic.main.activity_equip_fee.*
import me.yokeyword.fragmentation.SupportFragment
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

/**
 *
 * 设备列表
 */
class EquipFeeActivity : BaseActivity<IPresenter>() {


    /**
     * 设备列表界面viewpager
     */

    private val fragments = mutableListOf<SupportFragment>()

    /**
     * Holds the type code for the visible page: page 0 maps to 2 and page 1 maps to 1. It starts
     * at 2 because page 0 is shown first.
     */
    private var selectFragmentPosition = 2

    /**
     * Stays 0 and "" when the login flag is false. Otherwise init sets both, and onActivityResult
     * replaces them after a pick.
     */
    private var currentOrginzeId = 0

    private var currentOrginzeName = ""

    private lateinit var pagerAdapter: ViewPagerAdapter

    /**
     * Both fragments are created once, when the activity is constructed. They are kept as fields
     * so onActivityResult can call changeOrganization on the same instances that the pager shows.
     */
    private val equipOverdueFragment = EquipOverdueFragment.newInstance()
    private val equipExpireFragment = EquipExpireFragment.newInstance()

    private lateinit var mDataList: List<String>

    /**
     * All three stay null unless the login flag is set when the activity is constructed.
     */
    private var apiMd5Key: String? = null
    private var username: String? = null
    private var timestamp: String? = null


    /**
     * Runs during construction, before initData. It parses the JSON stored under "user" into
     * UserInfo and derives apiMd5Key from username, token and timestamp. The `!!` on username
     * throws if the stored user has none.
     */
    init {
        // Defaults to false when the key is missing, so a logged-out user keeps the field
        // defaults.
        val loginFlag = MmkvKeyValueMgr["login", false]!! as Boolean
        if (loginFlag) {
            timestamp = DateUtils().getTimestamp()
            val userInfo: UserInfo =
                Gson().fromJson(MmkvKeyValueMgr["user", ""], UserInfo::class.java)
            username = userInfo.username
            val token = userInfo.token
            timestamp = DateUtils().getTimestamp()
            val md5Utils = Md5Utils()
            apiMd5Key = md5Utils.apiMd5Key(username!!, token, timestamp!!)
            currentOrginzeName = userInfo.organizationName
            currentOrginzeId = userInfo.organizationId

        }

    }

    /**
     * Returns the layout resource id for this screen instead of a view.
     */
    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_equip_fee

    }

    override fun initData(savedInstanceState: Bundle?) {

        // Clears the toolbar's own title so that only toolbarTitle shows the heading.
        toolbar.title = ""
        toolbarTitle.text = toolbar.context.getString(R.string.expired_devices)
        toolbarbottom.visibility = View.VISIBLE
        toolbarbottom.text = currentOrginzeName
        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_left)
        toolbar.setNavigationOnClickListener {
            finish()
        }

        // Tab titles are looked up by index, so their order must match the order of the fragments
        // added below.
        mDataList = arrayListOf(resources.getString(R.string.expired), getString(R.string.about_to_expire))

        fragments.add(equipOverdueFragment)
        fragments.add(equipExpireFragment)

        viewpager_linear.setBackgroundColor(SettingUtil.getColor(this))
        pagerAdapter = ViewPagerAdapter(supportFragmentManager, fragments)
        view_pager.adapter = pagerAdapter
        view_pager.setNoScroll(true) //关闭ViewPager滑动
        val commonNavigator = CommonNavigator(this)
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            // Sets the tab count, which is two, one for each fragment.
            override fun getCount(): Int {
                return mDataList.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val simplePagerTitleView = ScaleTransitionPagerTitleView(context)
                simplePagerTitleView.text = mDataList[index]
                simplePagerTitleView.textSize = 18.0f
                // Normal and selected colors are the same white, so the text color does not change
                // when a tab is selected.
                simplePagerTitleView.normalColor = 0xffffffff.toInt() //-1
                simplePagerTitleView.selectedColor = 0xffffffff.toInt() //-1
                // Tapping a tab switches the page without the scroll animation.
                simplePagerTitleView.setOnClickListener { view_pager.setCurrentItem(index, false) }
                return simplePagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                // With MODE_EXACTLY the line takes the fixed 30dp lineWidth rather than the width
                // of the title.
                indicator.mode = LinePagerIndicator.MODE_EXACTLY
                indicator.lineHeight = UIUtil.dip2px(context, 3.0).toFloat()
                indicator.lineWidth = UIUtil.dip2px(context, 30.0).toFloat()
                indicator.roundRadius = UIUtil.dip2px(context, 6.0).toFloat()
                indicator.startInterpolator = AccelerateInterpolator()
                indicator.endInterpolator = DecelerateInterpolator(2.0f)
                indicator.setColors(0xffffffff.toInt()) //-1
                return indicator
            }
        }
        magic_indicator.navigator = commonNavigator
        // Links the indicator to the pager so the tab bar follows page changes.
        ViewPagerHelper.bind(magic_indicator, view_pager)
        /**
         * 换页监听
         */
        view_pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            override fun onPageSelected(position: Int) {
                LogUtil.e("当前选中的position:$position")
                toolbarTitle.text =
                    if (position == 0) resources.getString(R.string.expired_devices) else resources.getString(
                        R.string.over_due_expired_devices
                    )
                // For example, selecting page 1 (about to expire) sets the over-due title and
                // stores 1, so a later search is opened with assetsType 1.
                selectFragmentPosition = if (position == 0) 2 else 1
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })

    }


    //显示右上角搜索、组织结构按钮
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflates the shared menu and shows both items: menuLeft as search and menuRight as the
        // organization picker.
        menuInflater.inflate(R.menu.menu_public, menu)
        menu.findItem(R.id.menuLeft).setIcon(R.drawable.ic_action_search)
            .setVisible(true)
        menu.findItem(R.id.menuRight).setIcon(R.drawable.ic_organzie)
            .setVisible(true)
        return true
    }

    /**
     * 注册菜单的监听
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menuLeft -> {
                // Passes the current tab's type and the current organization on to the search
                // screen.
                startActivity<EquipFeeSearchActivity>(
                    "assetsType" to selectFragmentPosition,
                    "orginzeName" to currentOrginzeName,
                    "orginzeId" to currentOrginzeId
                )
            }
            R.id.menuRight -> {
                // Request code 70 is the one onActivityResult checks for.
                startActivityForResult<OrganizeActivity>(
                    70,
                    "orginzeId" to currentOrginzeId,
                    "orginzeName" to currentOrginzeName
                )
            }
            else -> {
            }
        }
        // The superclass result is returned for every item, including the two handled here.
        return super.onOptionsItemSelected(item)

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when {
            // Only a result code of 52 with non-null data is handled; any other result leaves the
            // organization unchanged. If the extras are missing, the method returns early. A
            // missing "selectOrganizeName" throws because of the `!!`.
            requestCode == 70 && resultCode == 52 && data != null -> {
                val bundle = data.extras ?: return
                currentOrginzeName = bundle.getString("selectOrganizeName")!!
                currentOrginzeId = bundle.getInt("selectOrganizeId")
                toolbarbottom.text = currentOrginzeName
                // Both fragments are updated, not only the visible one, so switching tabs
                // afterwards shows the new organization.
                equipOverdueFragment.changeOrganization(currentOrginzeName, currentOrginzeId)
                equipExpireFragment.changeOrganization(currentOrginzeName, currentOrginzeId)

            }
        }
    }


    /**
     * Left empty, so nothing is injected through the AppComponent here.
     */
    override fun setupActivityComponent(appComponent: AppComponent) {

    }
}
