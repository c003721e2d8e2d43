/*
 * Dagger component that injects three activities, the tag query result, tag NFC record and UHF
 * read screens, from one module plus the AppComponent dependency, so all three draw on the same
 * binding set.
 */
package com.eldatec.di.component.assets.tag

import com.jess.arms.di.component.AppComponent
import com.jess.arms.di.scope.ActivityScope
import com.eldatec.di.module.assets.tag.TagChartActivityModule
import com.eldatec.mvp.ui.activity.assets.tag.report.TagQueryResultActivity
import com.eldatec.mvp.ui.activity.assets.tag.rtc.TagNFCRecordActivity
import com.eldatec.mvp.ui.activity.assets.uhf.read.UHFReadRTCDataActivity
import dagger.Component

@ActivityScope
@Component(modules = [TagChartActivityModule::class], dependencies = [AppComponent::class])
interface TagChartActivityComponent {

    fun inject(activity: TagQueryResultActivity)

    fun inject(activity: TagNFCRecordActivity)

    fun inject(activity: UHFReadRTCDataActivity)

}
