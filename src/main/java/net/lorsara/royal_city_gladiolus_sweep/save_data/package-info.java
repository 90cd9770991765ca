/**
 * Treats fields, parameters and method returns in this package as non-null unless they are
 * annotated otherwise.
 */
@FieldsAreNonnullByDefault
@ParametersAreNonnullByDefault
@MethodsReturnNonnullByDefault
package net.lorsara.royal_city_gladiolus_sweep.save_data;

import javax.annotation.ParametersAreNonnullByDefault;

import net.minecraft.FieldsAreNonnullByDefault;
import net.minecraft.MethodsReturnNonnullByDefault;
