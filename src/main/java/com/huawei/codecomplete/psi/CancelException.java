/*
 * Unchecked exception thrown to stop a recursive PSI visitor walk early.
 */
package com.huawei.codecomplete.psi;

class CancelException extends RuntimeException
{
  private static final long serialVersionUID = 1106934905353761L;
}
