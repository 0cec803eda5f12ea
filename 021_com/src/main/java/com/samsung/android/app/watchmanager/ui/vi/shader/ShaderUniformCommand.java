/*
 * Sets one uniform by name on a given program: the value is stored as a boxed Object, and the Type
 * chooses which glUniform call and which cast run uses. No constructor checks that the type
 * matches the value, so a mismatch such as VEC3 with an int[] fails with a ClassCastException in
 * run. For array types the element count comes from the array length divided by the components per
 * element.
 */
package com.samsung.android.app.watchmanager.ui.vi.shader;

import android.opengl.GLES20;

public class ShaderUniformCommand implements ShaderBuffer.Command {

  private final String name;
  private final Type type;
  /**
   * Holds an Integer, Float, Boolean, float[] or int[], depending on which constructor was used.
   */
  private final Object value;

  public ShaderUniformCommand(String name, Type type, int value) {
    this.name = name;
    this.type = type;
    this.value = value;
  }

  public ShaderUniformCommand(String name, Type type, float value) {
    this.name = name;
    this.type = type;
    this.value = value;
  }

  public ShaderUniformCommand(String name, Type type, float[] value) {
    this.name = name;
    this.type = type;
    this.value = value;
  }

  public ShaderUniformCommand(String name, Type type, int[] value) {
    this.name = name;
    this.type = type;
    this.value = value;
  }

  public ShaderUniformCommand(String name, Type type, boolean value) {
    this.name = name;
    this.type = type;
    this.value = value;
  }

  @Override
  public void run(int program) {
    // glUniform calls act on the program currently in use, so the program passed here has to be
    // the one made current.
    int location = GLES20.glGetUniformLocation(program, name);
    // A name that is not an active uniform gives -1, and the command then does nothing.
    if (location < 0) {
      return;
    }
    switch (this.type) {
      case INT:
        GLES20.glUniform1i(location, (Integer) this.value);
        return;
      case FLOAT:
        GLES20.glUniform1f(location, (Float) this.value);
        return;
      case VEC2:
        // A count of 1 reads only the first two floats from offset 0; any extra floats are
        // ignored.
        GLES20.glUniform2fv(location, 1, (float[]) this.value, 0);
        return;
      case VEC3:
        GLES20.glUniform3fv(location, 1, (float[]) this.value, 0);
        return;
      case VEC4:
        GLES20.glUniform4fv(location, 1, (float[]) this.value, 0);
        return;
      case IVEC2:
        GLES20.glUniform2iv(location, 1, (int[]) this.value, 0);
        return;
      case IVEC3:
        GLES20.glUniform3iv(location, 1, (int[]) this.value, 0);
        return;
      case IVEC4:
        GLES20.glUniform4iv(location, 1, (int[]) this.value, 0);
        return;
      // Transpose is false, so matrix arrays must be in column-major order.
      case MAT2:
        GLES20.glUniformMatrix2fv(location, 1, false, (float[]) this.value, 0);
        return;
      case MAT3:
        GLES20.glUniformMatrix3fv(location, 1, false, (float[]) this.value, 0);
        return;
      case MAT4:
        GLES20.glUniformMatrix4fv(location, 1, false, (float[]) this.value, 0);
        return;
      case INT_ARRAY:
        Object intValues = this.value;
        // For the scalar arrays the count is the whole array length.
        GLES20.glUniform1iv(location, ((int[]) intValues).length, (int[]) intValues, 0);
        return;
      case FLOAT_ARRAY:
        Object floatValues = this.value;
        GLES20.glUniform1fv(location, ((float[]) floatValues).length, (float[]) floatValues, 0);
        return;
      case VEC2_ARRAY:
        Object vec2Values = this.value;
        // The count is floats divided by components; for example, 6 floats give 3 vec2 values, and
        // 7 floats also give 3, with the last float unused.
        GLES20.glUniform2fv(location, ((float[]) vec2Values).length / 2, (float[]) vec2Values, 0);
        return;
      case VEC3_ARRAY:
        Object vec3Values = this.value;
        GLES20.glUniform3fv(location, ((float[]) vec3Values).length / 3, (float[]) vec3Values, 0);
        return;
      case VEC4_ARRAY:
        Object vec4Values = this.value;
        GLES20.glUniform4fv(location, ((float[]) vec4Values).length / 4, (float[]) vec4Values, 0);
        return;
      case BOOL:
        // GLSL bools are set through the integer call: true becomes 1 and false becomes 0.
        GLES20.glUniform1i(location, ((Boolean) this.value).booleanValue() ? 1 : 0);
        return;
      case BVEC2:
        // Bool vectors travel as int[] through the integer vector calls.
        GLES20.glUniform2iv(location, 1, (int[]) this.value, 0);
        return;
      case BVEC3:
        GLES20.glUniform3iv(location, 1, (int[]) this.value, 0);
        return;
      case BVEC4:
        GLES20.glUniform4iv(location, 1, (int[]) this.value, 0);
        return;
      case MAT2_ARRAY:
        Object mat2Values = this.value;
        // A mat2 takes 4 floats, a mat3 9 and a mat4 16; for example, 48 floats give 3 mat4
        // values.
        GLES20.glUniformMatrix2fv(location, ((float[]) mat2Values).length / 4, false, (float[]) mat2Values, 0);
        return;
      case MAT3_ARRAY:
        Object mat3Values = this.value;
        GLES20.glUniformMatrix3fv(location, ((float[]) mat3Values).length / 9, false, (float[]) mat3Values, 0);
        return;
      case MAT4_ARRAY:
        Object mat4Values = this.value;
        GLES20.glUniformMatrix4fv(location, ((float[]) mat4Values).length / 16, false, (float[]) mat4Values, 0);
        return;
      default:
        return;
    }
  }

/**
 * One constant for each GLSL uniform shape that run knows how to set.
 */
public enum Type {
    INT,
    FLOAT,
    VEC2,
    VEC3,
    VEC4,
    IVEC2,
    IVEC3,
    IVEC4,
    MAT2,
    MAT3,
    MAT4,
    INT_ARRAY,
    FLOAT_ARRAY,
    VEC2_ARRAY,
    VEC3_ARRAY,
    VEC4_ARRAY,
    BOOL,
    BVEC2,
    BVEC3,
    BVEC4,
    MAT2_ARRAY,
    MAT3_ARRAY,
    MAT4_ARRAY
  }
}
