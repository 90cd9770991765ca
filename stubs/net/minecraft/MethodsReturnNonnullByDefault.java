// Stands in for Minecraft's MethodsReturnNonnullByDefault: marks a package's return values as non-null.
package net.minecraft;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target(ElementType.PACKAGE)
public @interface MethodsReturnNonnullByDefault {
}
