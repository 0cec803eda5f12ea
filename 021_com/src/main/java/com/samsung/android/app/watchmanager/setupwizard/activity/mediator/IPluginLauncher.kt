package com.samsung.android.app.watchmanager.setupwizard.activity.mediator

/**
 * 플러그인 실행을 위한 인터페이스
 */
interface IPluginLauncher {
    /**
     * 마지막으로 실행한 플러그인을 시작합니다.
     */
    fun startLastLaunchedPlugin(ignoreSafeRemoveTask: Boolean): Boolean

    /**
     * Buds Tips를 보여준 후 Flow의 다음 단계로 진행합니다.
     */
    fun goForwardAfterShowingBudsTips()
}
