/*
 * Holds one static method that builds a DalmeLor instance and does not keep it.
 */
package vn.garbefen.tuyetthevolam;

import com.dalmelor.DalmeLor;

public class TEST {
    public static void Test(){
        DalmeLor sdk = new DalmeLor();
    }
}
