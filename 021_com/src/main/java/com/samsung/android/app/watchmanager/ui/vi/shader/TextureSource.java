/*
 * A named holder of a GL texture id, plus two ways to turn a name and id into a key: the
 * BoundTextureKey value type and a string form.
 */
package com.samsung.android.app.watchmanager.ui.vi.shader;

public interface TextureSource {
  String getName();

  int getTextureId();

  void setName(String name);

  void setTextureId(int id);

/**
 * Keys are equal when both the id and the name match, with two null names counting as equal;
 * hashCode uses the same two fields.
 */
static class BoundTextureKey {
    public final String name;
    public final int textureId;

    public BoundTextureKey(String name, int textureId) {
      this.name = name;
      this.textureId = textureId;
    }

    @Override
    public boolean equals(Object other) {
      if (!(other instanceof BoundTextureKey)) {
        return false;
      }
      BoundTextureKey boundTextureKey = (BoundTextureKey) other;
      return this.textureId == boundTextureKey.textureId
          && (((this.name == null && boundTextureKey.name == null))
              || ((this.name != null
                  && this.name.equals(boundTextureKey.name))));
    }

    @Override
    public int hashCode() {
      int i = (this.textureId + 527) * 31;
      String str = this.name;
      return i + (str != null ? str.hashCode() : 0);
    }
  }

  static String makeKey(TextureSource sampler) {
    return makeKey(sampler.getName(), sampler.getTextureId());
  }

  /**
   * For example, "noise" and 7 give "noise#7", and a null name gives "null#7".
   */
  static String makeKey(String name, int textureId) { return name + "#" + textureId; }
}
