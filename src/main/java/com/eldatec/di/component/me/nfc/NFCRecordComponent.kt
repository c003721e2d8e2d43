/*
 * Dagger component that pairs NFCRecordModule with AppComponent under activity scope, and declares
 * no inject or provision methods.
 */
package com.eldatec.di.component.me.nfc

import com.jess.arms.di.component.AppComponent
import com.jess.arms.di.scope.ActivityScope
import com.eldatec.di.module.me.nfc.NFCRecordModule
import dagger.Component

@ActivityScope
@Component(modules = [NFCRecordModule::class], dependencies = [AppComponent::class])
interface NFCRecordComponent {
}
