// Stand-in for Mojang's DataFixerUpper (com.mojang.datafixers), written for blankmod.
package com.mojang.datafixers.types;

public abstract class Type<A> {
}
