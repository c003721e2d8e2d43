/*
 * Lets the user pick one option from a fixed list and hands the picked item back to the calling
 * screen. initData reads the "type" and "select" extras, titles the toolbar, fills datas with the
 * option set for that type and flags the entry whose nameCode equals select. Item clicks move the
 * single selected flag and store the clicked index in adapterSelect. The right-hand menu action
 * returns the item at that index under "result" with result code 22, so datas, the adapter's data
 * and adapterSelect must stay in step.
 */
package com.eldatec.mvp.ui.activity.assets.car

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jess.arms.di.component.AppComponent
import com.jess.arms.mvp.IPresenter
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import com.eldatec.R
import com.eldatec.base.BaseActivity
import com.eldatec.base.DividerItemDecoration
import com.eldatec.mvp.model.entity.CarTypeChooseResponse
import com.eldatec.mvp.ui.adapter.assets.CarTypeChooseAdapter
import com.eldatec.utils.LogUtil
import com.eldatec.utils.SettingUtil
import java.io.Serializable

class CarTypeChooseActivity : BaseActivity<IPresenter>() {
    /**
     * nameCode of the option the caller already chose. It stays 0 when the extra is absent, which
     * matches no option because every code starts at 1.
     */
    var select: Int = 0
    /**
     * Picks both the toolbar title and the option set. Any value other than 1, 2 or 3 leaves the
     * title unset and the list empty.
     */
    var type: Int = 0
    /**
     * Backing list filled in initData and passed to the adapter when the adapter is first built.
     */
    var datas:MutableList<CarTypeChooseResponse>
    /**
     * Index into the adapter's data of the current choice. -1 means nothing is chosen yet, and the
     * confirm action refuses to finish in that case.
     */
    var adapterSelect:Int = -1
    init {
        datas = ArrayList()
    }
    /**
     * The lazy delegate builds the adapter on first use in initData, after the activity and datas
     * exist.
     */
    private val assetsAdapter:CarTypeChooseAdapter by lazy {
        CarTypeChooseAdapter(this, datas)
    }
    override fun initData(savedInstanceState: Bundle?) {
        val bundle=intent.extras
        if(bundle!=null){
            type=bundle.getInt("type")
            select=bundle.getInt("select")
        }
        val toolbar = findViewById(R.id.toolbar) as Toolbar
        toolbar.setTitle("")
        // Titles for types 1 to 3 match the three option sets filled further down.
        when(type){
            1->(findViewById(R.id.toolbarTitle) as TextView).setText("冷链车状态")
            2->(findViewById(R.id.toolbarTitle) as TextView).setText("冷链车类型")
            3->(findViewById(R.id.toolbarTitle) as TextView).setText("冷机类型")
        }
        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_left)
        toolbar.setNavigationOnClickListener { finish() }
        LogUtil.e("选中的那个：${select}")
        val swipeRefreshLayout=findViewById(R.id.swipeRefreshLayout) as SwipeRefreshLayout
        swipeRefreshLayout.setColorSchemeColors(SettingUtil.getColor(this))
        // Pull-to-refresh stays off because the options are built locally and never reloaded.
        swipeRefreshLayout.isRefreshing = false
        swipeRefreshLayout.isEnabled=false
        val swipeRecyclerView=findViewById(R.id.swiperecyclerview) as SwipeRecyclerView
        swipeRecyclerView.layoutManager= LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false)
        swipeRecyclerView.loadMoreFinish(false,true)
        //加载adapter
        swipeRecyclerView.adapter=assetsAdapter
        swipeRecyclerView.addItemDecoration(DividerItemDecoration(this,1,R.drawable.recycle_decoration_04dp))
        // assetsAdapter comes from a lazy delegate and is never null, so this block always runs.
        assetsAdapter?.let {
            when(type){
                1->{
                    var chargeType1= CarTypeChooseResponse(1)
                    chargeType1.name="正常"
                    chargeType1.select=false
                    datas.add(chargeType1)

                    var chargeType2= CarTypeChooseResponse(2)
                    chargeType2.name="待修"
                    chargeType2.select=false
                    datas.add(chargeType2)

                    var chargeType3= CarTypeChooseResponse(3)
                    chargeType3.name="报废"
                    chargeType3.select=false
                    datas.add(chargeType3)

                    var chargeType4= CarTypeChooseResponse(4)
                    chargeType4.name="备用"
                    chargeType4.select=false
                    datas.add(chargeType4)

                    var chargeType5= CarTypeChooseResponse(5)
                    chargeType5.name="迁出"
                    chargeType5.select=false
                    datas.add(chargeType5)
                    // Marks the preselected option. For example, with type 1 and select 2, the
                    // entry at index 1 has nameCode 2, so it gets select=true and adapterSelect
                    // becomes 1. Codes within a set are unique, so at most one entry matches.
                    datas.forEachIndexed { index, chargeTypeChooseResponse ->
                        var ii=chargeTypeChooseResponse.nameCode
                        if(select==ii){
                            adapterSelect=index
                            chargeTypeChooseResponse.select=true
                        }
                    }
                }
                2->{
                    var chargeType1= CarTypeChooseResponse(1)
                    chargeType1.name="冷冻"
                    chargeType1.select=false
                    datas.add(chargeType1)

                    var chargeType2= CarTypeChooseResponse(2)
                    chargeType2.name="冷藏"
                    chargeType2.select=false
                    datas.add(chargeType2)

                    var chargeType3= CarTypeChooseResponse(3)
                    chargeType3.name="恒温"
                    chargeType3.select=false
                    datas.add(chargeType3)

                    // Same preselection as in the first set. For example, select 3 flags index 2.
                    datas.forEachIndexed { index, chargeTypeChooseResponse ->
                        var ii=chargeTypeChooseResponse.nameCode
                        if(select==ii){
                            adapterSelect=index
                            chargeTypeChooseResponse.select=true
                        }
                    }
                }
                3->{
                    var chargeType1= CarTypeChooseResponse(1)
                    chargeType1.name="独立机组"
                    chargeType1.select=false
                    datas.add(chargeType1)

                    var chargeType2= CarTypeChooseResponse(2)
                    chargeType2.name="非独立机组"
                    chargeType2.select=false
                    datas.add(chargeType2)

                    var chargeType3= CarTypeChooseResponse(3)
                    chargeType3.name="单机组"
                    chargeType3.select=false
                    datas.add(chargeType3)

                    var chargeType4= CarTypeChooseResponse(4)
                    chargeType4.name="双机组"
                    chargeType4.select=false
                    datas.add(chargeType4)

                    // Same preselection. A select above 4 matches nothing here, so adapterSelect
                    // stays -1.
                    datas.forEachIndexed { index, chargeTypeChooseResponse ->
                        var ii=chargeTypeChooseResponse.nameCode
                        if(select==ii){
                            adapterSelect=index
                            chargeTypeChooseResponse.select=true
                        }
                    }
                }
            }

            // The click listener is attached only after the list and the preselection are in
            // place.
            it.setOnItemClickListener(onAdapterItemClickListener)
        }
    }
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_public, menu)
        // return true so that the menu pop up is opened
        menu.findItem(R.id.menuLeft).setVisible(false).setIcon(R.drawable.ic_add)
        // Only the right-hand item is shown. It works as the confirm button handled in
        // onOptionsItemSelected.
        menu.findItem(R.id.menuRight).setVisible(true).setTitle("确定")
        return true
    }
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menuRight -> {
                // Guards against confirming with no choice, which would otherwise index the list
                // at -1.
                if(adapterSelect!=-1){
                    var response:CarTypeChooseResponse=assetsAdapter.data.get(adapterSelect)
                    // The caller must check for result code 22 and read the "result" extra. The
                    // extra is added to this activity's own launch intent.
                    setResult(22, intent.putExtra("result",response as Serializable) )
                    finish()
                }else{
                    showToast("你还未选择")
                }

            }
        }
        // Calls super even after a confirm is handled, so other items such as home also reach the
        // base handling.
        return super.onOptionsItemSelected(item)
    }
    override fun initView(savedInstanceState: Bundle?): Int =R.layout.activity_type_choose

    override fun setupActivityComponent(appComponent: AppComponent) {

    }
    /**
     * 点击
     */
    private val onAdapterItemClickListener=BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
        if(assetsAdapter.data.size!=0){
            // position comes from the adapter's own click callback, so it is a valid index
            // whenever the list is non-empty.
            assetsAdapter.data.get(position).let {
                // Clicking the option that is already selected does nothing, so a choice can be
                // changed but never cleared.
                if(!(it.select)){
                    for(i in assetsAdapter.data){
                        i.select=false
                    }
                    it.select=true
                    adapterSelect=position
                    // A full refresh redraws every row, because the flags of both the old and the
                    // new selection changed.
                    assetsAdapter.notifyDataSetChanged()
                }
            }
        }
    }
}
