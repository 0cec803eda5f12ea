// Stand-in for the voice assistant's dialog/recognition engine (the voice core's dialog framework,
// not in the first commit): a plain holder of the values the project's code reads and sets.
package com.belviren.core.internal.localsearch;

public class LocalSearchAdaptor {
    private final java.util.List<LocalSearchListing> items = new java.util.ArrayList<>();
    private String currentSearchQuery;
    private String currentSpokenLocation;
    private String currentSpokenSearch;
    private String failReason;
    private int numberOfRetries;
    private boolean requestComplete;
    private boolean requestFailed;

    public String getCurrentSearchQuery() {
        return currentSearchQuery;
    }

    public void setCurrentSearchQuery(String currentSearchQuery) {
        this.currentSearchQuery = currentSearchQuery;
    }

    public String getCurrentSpokenLocation() {
        return currentSpokenLocation;
    }

    public void setCurrentSpokenLocation(String currentSpokenLocation) {
        this.currentSpokenLocation = currentSpokenLocation;
    }

    public String getCurrentSpokenSearch() {
        return currentSpokenSearch;
    }

    public void setCurrentSpokenSearch(String currentSpokenSearch) {
        this.currentSpokenSearch = currentSpokenSearch;
    }

    public String getFailReason() {
        return failReason;
    }

    public void setFailReason(String failReason) {
        this.failReason = failReason;
    }

    public int getNumberOfRetries() {
        return numberOfRetries;
    }

    public void setNumberOfRetries(int numberOfRetries) {
        this.numberOfRetries = numberOfRetries;
    }

    public boolean isRequestComplete() {
        return requestComplete;
    }

    public void setRequestComplete(boolean requestComplete) {
        this.requestComplete = requestComplete;
    }

    public boolean isRequestFailed() {
        return requestFailed;
    }

    public void setRequestFailed(boolean requestFailed) {
        this.requestFailed = requestFailed;
    }

    public int getCount() {
        return items.size();
    }

    public LocalSearchListing getItem(int index) {
        return items.get(index);
    }

    public void addItem(LocalSearchListing item) {
        items.add(item);
    }

}
