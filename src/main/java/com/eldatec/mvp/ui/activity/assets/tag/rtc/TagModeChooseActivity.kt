/*
 * Shows the two tag measurement modes (position 2 for standard, 3 for compression), marks the one
 * passed in under "tagPosition", and returns the chosen entry to the caller. initData builds the
 * list and adapter. The item click listener moves the single selection and updates selectPosition.
 * The menu's right item then looks up the entry whose position equals selectPosition and hands it
 * back with result code 50 before finishing. The screen also closes itself when a
 * StartRTCSucceedEvent arrives.
 */
package com.eldatec.mvp.ui.activity.assets.tag.rtc

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jess.arms.di.component.AppComponent
import com.jess.arms.mvp.IPresenter
import com.eldatec.R
import com.eldatec.app.event.StartRTCSucceedEvent
import com.eldatec.base.BaseActivity
import com.eldatec.mvp.model.entity.TagModeChooseResponse
import com.eldatec.mvp.ui.adapter.assets.TagModeChooseAdapter
import org.greenrobot.eventbus.Subscribe

class TagModeChooseActivity : BaseActivity<IPresenter>() {

    var  chooseList: ArrayList<TagModeChooseResponse> = ArrayList()

      /**
       * Holds the chosen mode position, not a row index; it stays 2 (standard) unless the
       * launching intent carries extras.
       */
      var selectPosition: Int=2

    lateinit var chooseAdapter: TagModeChooseAdapter

    override fun initData(savedInstanceState: Bundle?) {

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = ""
        val titleTv = findViewById<TextView>(R.id.toolbarTitle)
        titleTv.text = toolbar.context.getString(R.string.mode_select)
        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_left)
        toolbar.setNavigationOnClickListener {
            finish()
        }

       // When extras exist but lack "tagPosition", Bundle.getInt yields 0, which matches neither
       // entry, so no row starts selected.
       intent.extras?.let{
           selectPosition = it.getInt("tagPosition")
       }
        var response = TagModeChooseResponse()
        response.position=2
        response.title = resources.getString(R.string.standard_mode_default)
        response.explain = getString(R.string.stander_mode_count)
        chooseList.add(response)

        response = TagModeChooseResponse()
        response.position=3
        response.title = resources.getString(R.string.compression_mode)
        response.explain = getString(R.string.compress_mode_count)
        chooseList.add(response)


        // This loop only sets flags and never clears them, so the initial mark depends on the
        // entry whose position equals selectPosition.
        chooseList.forEach {
            if (it.position == selectPosition){
                it.isSelect = true
            }
        }

        chooseAdapter = TagModeChooseAdapter(this, chooseList)
        chooseAdapter.openLoadAnimation(4)
        chooseAdapter.onItemClickListener = onAdapterItemClickListener
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = chooseAdapter

    }

    /**
     * Makes selection single-choice: it clears every flag, marks the tapped row and copies that
     * row's mode position into selectPosition, which the confirm item later reads. For example,
     * tapping row 1 sets selectPosition to 3.
     */
    private val onAdapterItemClickListener =
        BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            val data = chooseAdapter.data
            if (data.size > 0){
                data .forEach {
                    it.isSelect = false
                }
                selectPosition = data[position].position
                data[position].isSelect = true
                chooseAdapter.notifyDataSetChanged()

            }
        }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.menu_public, menu)
        // Only the right menu item is shown, relabelled as the confirm action.
        menu.findItem(R.id.menuLeft).isVisible = false
        menu.findItem(R.id.menuRight).title = resources.getString(R.string.confirm1)

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Returns the matching entry itself, with both its mode position and its title, under
            // "tagPosition" with result code 50. The caller checks that code together with its own
            // request code. If no entry matches selectPosition, nothing is returned and the screen
            // stays open.
            R.id.menuRight -> {

                val data = chooseAdapter.data
                data.forEach {
                    if (it.position == selectPosition){

                        val intent = Intent()
                        intent?.apply {
                            putExtra("tagPosition", it)
                            setResult(50, this)
                            finish()
                        }
                    }
                }

            }
        }
        return super.onOptionsItemSelected(item)

    }

    /**
     * Closes the chooser when a StartRTCSucceedEvent is delivered through EventBus.
     */
    @Subscribe
    fun settingEvent(event: StartRTCSucceedEvent) {
        finish()
    }

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_tag_mode_choose
    }


    override fun setupActivityComponent(appComponent: AppComponent) {

    }
}
