package com.samsung.android.app.global;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks classes and methods that coverage reports leave out: JaCoCo skips code carrying a
 * class-retained annotation whose name contains "Generated".
 */
@Retention(RetentionPolicy.CLASS)
public @interface ExcludeJacocoCoverageGenerated {
}
