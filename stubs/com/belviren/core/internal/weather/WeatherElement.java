// Stand-in for the voice assistant's dialog/recognition engine (the voice core's dialog framework,
// not in the first commit): a plain holder of the values the project's code reads and sets.
package com.belviren.core.internal.weather;

public class WeatherElement {
    public static class WeatherNotFound extends Exception {
        public WeatherNotFound(String name) {
            super(name);
        }
    }

    private final java.util.List<WeatherElement> children = new java.util.ArrayList<>();
    private final java.util.Map<String, String> attributes = new java.util.HashMap<>();
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public java.util.Map<String, String> getAttributes() {
        return attributes;
    }

    public int getChildCount() {
        return children.size();
    }

    public WeatherElement getChild(int index) {
        return children.get(index);
    }

    public void addChild(WeatherElement child) {
        children.add(child);
    }

    public WeatherElement findNamedChild(String name) throws WeatherNotFound {
        for (WeatherElement child : children) {
            if (name.equals(child.getName())) {
                return child;
            }
        }
        throw new WeatherNotFound(name);
    }
}
