/*
 * Holds up to ten values of independent generic types in mutable fields, filled by chained
 * constructors or static factories and read or replaced one slot at a time. Each shorter
 * constructor delegates to the next longer one with null, so every path ends in the ten-argument
 * constructor and unused slots hold null. The factories fix unused type parameters to Void. The
 * gen methods print Java source text for getters, setters and of() factories and do not act on the
 * tuple.
 */
package com.library.android_common.component.common.tuple;

import com.library.android_common.util.JavaTools;
import com.library.android_common.util.StrUtil;

/**
 * <p>
 * The Tuple class: holds up to ten values, read with v1()..v10() and replaced with setV1()..setV10().
 */
@SuppressWarnings("WeakerAccess")
//T - 元组
public class Tuple<V1, V2, V3, V4, V5, V6, V7, V8, V9, V10> {

    /**
     * Slots one to ten may hold null, including those typed Void, which can hold nothing else.
     */
    private V1 m_v1;
    private V2 m_v2;
    private V3 m_v3;
    private V4 m_v4;
    private V5 m_v5;
    private V6 m_v6;
    private V7 m_v7;
    private V8 m_v8;
    private V9 m_v9;
    private V10 m_v10;

    //by 3: new()[Tuple3]
    public Tuple(V1 v1, V2 v2, V3 v3) {
        // Passes null for v4; the four-argument constructor then passes null for v5, and so on
        // until the ten-argument one assigns every field.
        this(v1, v2, v3, null);
    }

    //by 4: new()[Tuple4]
    public Tuple(V1 v1, V2 v2, V3 v3, V4 v4) {
        this(v1, v2, v3, v4, null);
    }

    //by 5: new()[Tuple5]
    public Tuple(V1 v1, V2 v2, V3 v3, V4 v4, V5 v5) {
        this(v1, v2, v3, v4, v5, null);
    }

    //by 6: new()[Tuple6]
    public Tuple(V1 v1, V2 v2, V3 v3, V4 v4, V5 v5, V6 v6) {
        this(v1, v2, v3, v4, v5, v6, null);
    }

    //by 7: new()[Tuple7]
    public Tuple(V1 v1, V2 v2, V3 v3, V4 v4, V5 v5, V6 v6, V7 v7) {
        this(v1, v2, v3, v4, v5, v6, v7, null);
    }

    //by 8: new()[Tuple8]
    public Tuple(V1 v1, V2 v2, V3 v3, V4 v4, V5 v5, V6 v6, V7 v7, V8 v8) {
        this(v1, v2, v3, v4, v5, v6, v7, v8, null);
    }

    //by 9: new()[Tuple9]
    public Tuple(V1 v1, V2 v2, V3 v3, V4 v4, V5 v5, V6 v6, V7 v7, V8 v8, V9 v9) {
        this(v1, v2, v3, v4, v5, v6, v7, v8, v9, null);
    }

    //by 10: new()[Tuple10]
    public Tuple(V1 v1, V2 v2, V3 v3, V4 v4, V5 v5, V6 v6, V7 v7, V8 v8, V9 v9, V10 v10) {
        // This is the only constructor that writes fields, and it stores values as given with no
        // null checks.
        m_v1 = v1;
        m_v2 = v2;
        m_v3 = v3;
        m_v4 = v4;
        m_v5 = v5;
        m_v6 = v6;
        m_v7 = v7;
        m_v8 = v8;
        m_v9 = v9;
        m_v10 = v10;
    }

    //by 3: create()[Tuple3]
    public static <V1, V2, V3> Tuple<V1, V2, V3, Void, Void, Void, Void, Void, Void, Void>
    create(V1 v1, V2 v2, V3 v3) {
        // The three-value factory is named create, not of; slots four to ten are typed Void, so
        // v4() on the result can only return null.
        return new Tuple<>(v1, v2, v3);
    }

    //by 4: of()[Tuple4]
    public static <V1, V2, V3, V4> Tuple<V1, V2, V3, V4, Void, Void, Void, Void, Void, Void>
    of(V1 v1, V2 v2, V3 v3, V4 v4) {
        // Each of overload returns a tuple whose unused trailing slots are typed Void and set to
        // null.
        return new Tuple<>(v1, v2, v3, v4);
    }

    //by 5: of()[Tuple5]
    public static <V1, V2, V3, V4, V5> Tuple<V1, V2, V3, V4, V5, Void, Void, Void, Void, Void>
    of(V1 v1, V2 v2, V3 v3, V4 v4, V5 v5) {
        return new Tuple<>(v1, v2, v3, v4, v5);
    }

    //by 6: of()[Tuple6]
    public static <V1, V2, V3, V4, V5, V6> Tuple<V1, V2, V3, V4, V5, V6, Void, Void, Void, Void>
    of(V1 v1, V2 v2, V3 v3, V4 v4, V5 v5, V6 v6) {
        return new Tuple<>(v1, v2, v3, v4, v5, v6);
    }

    //by 7: of()[Tuple7]
    public static <V1, V2, V3, V4, V5, V6, V7> Tuple<V1, V2, V3, V4, V5, V6, V7, Void, Void, Void>
    of(V1 v1, V2 v2, V3 v3, V4 v4, V5 v5, V6 v6, V7 v7) {
        return new Tuple<>(v1, v2, v3, v4, v5, v6, v7);
    }

    //by 8: of()[Tuple8]
    public static <V1, V2, V3, V4, V5, V6, V7, V8> Tuple<V1, V2, V3, V4, V5, V6, V7, V8, Void, Void>
    of(V1 v1, V2 v2, V3 v3, V4 v4, V5 v5, V6 v6, V7 v7, V8 v8) {
        return new Tuple<>(v1, v2, v3, v4, v5, v6, v7, v8);
    }

    //by 9: of()[Tuple9]
    public static <V1, V2, V3, V4, V5, V6, V7, V8, V9> Tuple<V1, V2, V3, V4, V5, V6, V7, V8, V9, Void>
    of(V1 v1, V2 v2, V3 v3, V4 v4, V5 v5, V6 v6, V7 v7, V8 v8, V9 v9) {
        return new Tuple<>(v1, v2, v3, v4, v5, v6, v7, v8, v9);
    }

    //by 10: of()[Tuple10]
    public static <V1, V2, V3, V4, V5, V6, V7, V8, V9, V10> Tuple<V1, V2, V3, V4, V5, V6, V7, V8, V9, V10>
    of(V1 v1, V2 v2, V3 v3, V4 v4, V5 v5, V6 v6, V7 v7, V8 v8, V9 v9, V10 v10) {
        return new Tuple<>(v1, v2, v3, v4, v5, v6, v7, v8, v9, v10);
    }

    //region_getter
    public V1 v1(){
        // Each getter returns the stored reference for its slot, and a slot never set returns
        // null.
        return m_v1;
    }
    public V2 v2(){
        return m_v2;
    }
    public V3 v3(){
        return m_v3;
    }
    public V4 v4(){
        return m_v4;
    }
    public V5 v5(){
        return m_v5;
    }
    public V6 v6(){
        return m_v6;
    }
    public V7 v7(){
        return m_v7;
    }
    public V8 v8(){
        return m_v8;
    }
    public V9 v9(){
        return m_v9;
    }
    public V10 v10(){
        return m_v10;
    }
    //endregion

    //region_setter
    public void setV1(V1 v1){
        // Each setter replaces one slot and leaves the others untouched; the change is visible to
        // every holder of this tuple.
        m_v1 = v1;
    }
    public void setV2(V2 v2){
        m_v2 = v2;
    }
    public void setV3(V3 v3){
        m_v3 = v3;
    }
    public void setV4(V4 v4){
        m_v4 = v4;
    }
    public void setV5(V5 v5){
        m_v5 = v5;
    }
    public void setV6(V6 v6){
        m_v6 = v6;
    }
    public void setV7(V7 v7){
        m_v7 = v7;
    }
    public void setV8(V8 v8){
        m_v8 = v8;
    }
    public void setV9(V9 v9){
        m_v9 = v9;
    }
    public void setV10(V10 v10){
        m_v10 = v10;
    }
    //endregion

    public static void main(String[] args) {
    }

    /**
     * Prints three lines per index from 1 to 10, for i=3 'public V3 v3(){', ' return m_v3;' and
     * '}' followed by a blank line.
     */
    public void genGetter(){
        for (int i = 1; i<11; i++){
            JavaTools.println("public V"+i+" v"+i+"(){");
            JavaTools.println(" return m_v"+i+";");
            JavaTools.println("}\n");

        }
    }

    /**
     * Uses the same loop for setters; for i=2 it prints 'public void setV2(V2 v2){' and ' m_v2 =
     * v2;'.
     */
    public void genSetter(){
        for (int i = 1; i<11; i++){
            JavaTools.println("public void setV"+i+"(V"+i+" v"+i+"){");
            JavaTools.println(" m_v"+i+" = v"+i+";");
            JavaTools.println("}\n");
        }
    }

    // prints the source of the of() factory methods for 4 to 10 values
    public void genConstruct(){
        for (int i = 4; i<11; i++){
            //拼接泛型
            StringBuilder sb1 = new StringBuilder();
            StringBuilder sb2 = new StringBuilder();
            StringBuilder sb3 = new StringBuilder();
            // For i=4 this builds sb1 as 'V1,V2,V3,V4,', sb2 as 'V1 v1,V2 v2,V3 v3,V4 v4' and sb3
            // as 'v1,v2,v3,v4'.
            for (int j = 1; j<=i; j++){
                sb1.append("V"+j);
                sb1.append(",");

                sb2.append("V"+j);
                sb2.append(" ");
                sb2.append("v"+j);
                // The j!=i check puts commas only between items, unlike sb1, which appends one
                // after each.
                if(j!=i)
                    sb2.append(",");

                sb3.append("v"+j);
                if(j!=i)
                    sb3.append(",");

            }
            // sb1 always ends with a comma, so cutting its last character leaves 'V1,V2,V3,V4' for
            // i=4.
            sb1.setLength(sb1.length()-1);
            // The parameter and argument lists go through StrUtil.sbracketsOf before they are
            // printed.
            JavaTools.println("public static <" + sb1.toString() + "> Tuple of "+StrUtil.sbracketsOf(sb2.toString())+" {");
            JavaTools.println("return new Tuple "+StrUtil.sbracketsOf(sb3.toString())+";");
            JavaTools.println("}\n");

        }
    }
}
