/*
 * Lets a node report whether it has an image zero and that image's index.
 */
package com.calvotix.h8graph.nodes;

public interface NodeWithImageZero {

  boolean hasImageZero();

  int getImageZeroIndex();
}
