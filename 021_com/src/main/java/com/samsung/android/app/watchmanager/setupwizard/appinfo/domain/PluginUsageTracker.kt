package com.samsung.android.app.watchmanager.setupwizard.appinfo.domain

/**
 * Keeps one last-access record per plugin package. An empty timestamp means the plugin is in use;
 * a timestamp starts its period of non-use.
 */
interface PluginUsageTracker {
    /**
     * 플러그인 마지막 접근 정보를 확인하여 정리
     */
    fun checkPluginUsage()

    /**
     * DB 에 존재하는 앱 정보 중, 실제 단말에 설치되어 있지 않은 앱 정보를 삭제
     */
    fun cleanupRemovedAppInfo()

    /**
     * packageName 의 마지막 접근 정보를 제거
     */
    fun clearLastAccessedInfo(packageName: String?)

    /**
     * 플러그인 사용 기록 조회
     *
     * @param removeCandidatePackages : 이번에 등록 해제할 단말과 연결된 플러그인 패키지
     * @return 등록된 단말 정보 중 플러그인이 사용되지 않은 경우, 등록 해제 가능한 플러그인 패키지 리스트(식별자)
     */
    fun getNotUsedPluginAfterRemoveDevice(removeCandidatePackages: Set<String>): List<String>

    /**
     * packageName 에 해당하는 앱 정보를 삭제
     */
    fun removeAppInfo(packageName: String?)

    /**
     * packageName 에 해당하는 플러그인이 실행되었음을 표시(접근 정보 업데이트)
     */
    fun setPluginIsLaunched(packageName: String?, deviceAddress: String?)
}
