/*
 * Integer item subclass that adds no members and inherits everything unchanged.
 */
package com.lorridor.core.items;

public class CardItem extends IntegerItem {
  
}
