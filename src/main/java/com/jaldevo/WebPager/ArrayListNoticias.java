/*
 * Holds news ids in insertion order behind add, get and size; copy makes the given list itself the
 * backing list.
 */
package com.jaldevo.WebPager;

import java.util.ArrayList;

public class ArrayListNoticias{

    ArrayList<Integer> idNoticias = new ArrayList<>();

    public void add(int id) {

        idNoticias.add(id);
    }

    public Integer get(int posicion) {

        return idNoticias.get(posicion);
    }

    public Integer size() {

        return idNoticias.size();
    }

    public void copy(ArrayList<Integer> ids) {
        idNoticias = ids;
    }
}
