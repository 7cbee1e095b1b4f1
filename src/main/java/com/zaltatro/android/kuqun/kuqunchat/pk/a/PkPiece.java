/*
 * Models one piece on a PK board: a kind from 1 to 6 plus a column and a row, both starting at -1,
 * so a new piece is invalid until all three are set. move() picks row or column movement from the
 * direction and from what KuqunPkManager allows for the kind. Each successful step writes the new
 * coordinate into the team KuqunPkManager returns for the kind: the column goes into its score and
 * the row into its round.
 */
package com.zaltatro.android.kuqun.kuqunchat.pk.a;

import android.graphics.Point;

import com.zaltatro.android.kuqun.kuqunchat.pk.KuqunPkManager;

/**
 * PK棋子对象，表达棋子在PK棋盘中的坐标及移动方式
 */
public class PkPiece {

    /**
     * 列
     */
    private int column = -1;
    /**
     * 行
     */
    private int row = -1;
    private int kind = 0;

    public void setColumn(int column) {
        this.column = column;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public int getKind() {
        return kind;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public boolean isValid() {
        // Valid means kind in 1..6 and both coordinates non-negative; a fresh or reset piece fails
        // this, so move() rejects it.
        return kind > 0 && kind <= 6 && column >= 0 && row >= 0;
    }

    public Point getPosition() {
        return new Point(column, row);
    }

    /**
     * direction: 1、3 移动行，2、4 移动列
     */
    public boolean move(int direction) {
        if (!isValid()) {
            return false;
        }
        // Directions 1 and 3 change the row, 2 and 4 the column; a direction the kind's branch
        // does not accept returns false, as does any other value.
        if (KuqunPkManager.getInstance().canMoveBothWays(kind)) {
            if (direction == 1 || direction == 3) {
                return moveRow(direction);
            } else if (direction == 2 || direction == 4) {
                return moveColumn(direction);
            }
        } else if (KuqunPkManager.getInstance().canMoveVertically(kind)) {
            if (direction == 1 || direction == 3) {
                return moveRow(direction);
            } else {
                return false;
            }
        } else {
            if (direction == 2 || direction == 4) {
                return moveColumn(direction);
            } else {
                return false;
            }
        }
        return false;
    }

    private boolean moveRow(int direction) {
        // Rows stay within 1..3: direction 1 from row 1 or below, or direction 3 from row 3 or
        // above, is refused. Example: row 2 with direction 1 gives row 1.
        if ((direction == 1 && row <= 1) || (direction == 3 && row >= 3)) {
            return false;
        }
        PkTeam team = KuqunPkManager.getInstance().getTeam(kind);
        if (team == null) {
            return false;
        }
        int distance = (direction == 1 ? row - 1 : row + 1);
        if (KuqunPkManager.getInstance().canMoveBothWays(kind)) {
            // The partner is kind 6 for kind 5, and kind 5 for every other kind; the step is
            // refused if it would leave both teams with the same score and round.
            int part = (kind == 5 ? 6 : 5);
            PkTeam partTeam = KuqunPkManager.getInstance().getTeam(part);
            if (partTeam != null && team.getScore() == partTeam.getScore() && distance == partTeam.getRound()) {
                return false;
            }
        }
        row = distance;
        team.setRound(row);
        return true;
    }

    private boolean moveColumn(int direction) {
        if ((direction == 2 && column <= 1) || (direction == 4 && column >= 3)) {
            return false;
        }
        PkTeam team = KuqunPkManager.getInstance().getTeam(kind);
        if (team == null) {
            return false;
        }
        // Columns are bounded the same way, 1..3; direction 2 subtracts one and direction 4 adds
        // one.
        int distance = (direction == 2 ? column - 1 : column + 1);
        if (KuqunPkManager.getInstance().canMoveBothWays(kind)) {
            int part = (kind == 5 ? 6 : 5);
            PkTeam partTeam = KuqunPkManager.getInstance().getTeam(part);
            // Mirror of the row check: refused when the new column equals the partner's score
            // while both rounds already match.
            if (partTeam != null && distance == partTeam.getScore() && team.getRound() == partTeam.getRound()) {
                return false;
            }
        }
        column = distance;
        team.setScore(column);
        return true;
    }

    public void reset() {
        row = -1;
        column = -1;
        kind = 0;
    }
}
