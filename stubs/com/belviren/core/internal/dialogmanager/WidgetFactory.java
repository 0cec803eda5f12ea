// Stand-in for the voice assistant's dialog/recognition engine (the voice core's dialog framework,
// not in the first commit): only the members the project's code calls, doing the plainest working thing.
package com.belviren.core.internal.dialogmanager;

public interface WidgetFactory {
    void setEavesdropper(com.belviren.core.internal.dialogmanager.vvs.WidgetActionEavesdropper ed);

    <T> void showWidget(com.belviren.core.internal.dialogmanager.util.WidgetUtil.WidgetKey key, WidgetDecorator decor, T object,
            com.belviren.core.internal.dialogmanager.vvs.WidgetActionListener widgetActionListener);
}
