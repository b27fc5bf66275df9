/*
 * Generic one-method callback interfaces used in place of function types. The Func ones return a
 * Tresult from zero, one or two arguments, the Action ones return nothing for zero to three
 * arguments, and the E ones may throw a checked Exception.
 */
package com.rp.xywd.myhelper;

/**
 * 重写匿名方法定义的接口
 */
public class Method {
    public interface Func2<T1,T2,Tresult>{
       Tresult invoke(T1 v1,T2 v2);
     }
        public interface Func1<T1,Tresult>{
        Tresult invoke(T1 v);
    }
    public interface Func<Tresult>{
        Tresult invoke();

    }
    public interface Action1<T> {
        void invoke(T v);
    }
    public interface Action2<T1,T2>{
        void invoke(T1 v1,T2 v2);
    }
    public interface Action3<T1,T2,T3>{
        void invoke(T1 v1,T2 v2,T3 v3);

    }
    public interface Action1E<T> {
        void invoke(T v)throws Exception;
    }
    public interface Action {
        void invoke();
    }
    public interface ActionE  {
        void invoke()throws Exception;
    }
}
