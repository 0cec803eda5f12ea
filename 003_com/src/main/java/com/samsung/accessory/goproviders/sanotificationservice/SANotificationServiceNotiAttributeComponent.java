/*
 * Fixed-capacity list of component priority values. The constructor sizes the array,
 * addNotificationComponent appends until the array is full, and getComponentPriority reads a value
 * by index.
 */
package com.samsung.accessory.goproviders.sanotificationservice;

public class SANotificationServiceNotiAttributeComponent {
    int level;
    int componentCount=0;
    public int componentPriority[];

    public SANotificationServiceNotiAttributeComponent(int compCount){
        componentPriority = new int[compCount];
    }

    public void addNotificationComponent(int component){
        // Adds beyond capacity are ignored; for example, with compCount 2, a third add leaves both
        // the array and the count unchanged.
        if(componentCount<componentPriority.length){
            componentPriority[componentCount++] = component;
        }
    }

    public int getComponentCount(){
        return componentCount;
    }

    public void setComponentCount(int componentCount){
        this.componentCount = componentCount;
    }

    public int getComponentPriority(int index){
        // An index at or past capacity returns -1; slots below capacity that were never added read
        // as 0.
        if(index<componentPriority.length)
            return componentPriority[index];
        else
            return -1;
    }
}
