/*
 * Plain holder of first and last TextBuffer links and a SolverVariable array.
 */
package util.pool;

import androidx.constraintlayout.solver.SolverVariable;

public final class ChainLinks
{
  public TextBuffer first, last;
  public SolverVariable[] variables;
}
