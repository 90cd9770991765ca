// Stands in for Minecraft's FieldsAreNonnullByDefault: marks a package's fields as non-null.
package net.minecraft;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target(ElementType.PACKAGE)
public @interface FieldsAreNonnullByDefault {
}
