// Stand-in for the GDT ad SDK (Tencent's ad service, which these machines lack): why no ad came.
package com.qq.e.comm.util;

public class AdError {
}
