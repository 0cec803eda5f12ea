package com.samsung.android.app.watchmanager.setupwizard.appinfo.domain

interface UnusedPluginProvider {
    /**
     * The first map is keyed by package name, the second by last accessed device address.
     */
    fun getUnUsedDevices(): Pair<Map<String, String>, Map<String, String>>
    fun getUnUsedPackages(): Set<String>

    /**
     * 호출 시점 기준 설정된 기간동안 미사용중인 플러그인의 패키지 이름 리턴
     * - 설치된 플러그인 중 미사용 중인 플러그인의 식별자를 리턴하는 함수
     * - 단말로부터 결과를 받아오는 함수가 아니며, 내부 DB 정보를 사용함.
     *
     * @return 미사용중인 플러그인 패키지 이름 집합
     */
    fun queryUnUsedPackageSet(): Set<String>
}
