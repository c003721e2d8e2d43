package com.eldatec.app.event

/**
 *语言切换
 */
class LanguageChangeEvent : BaseEvent() {
}
