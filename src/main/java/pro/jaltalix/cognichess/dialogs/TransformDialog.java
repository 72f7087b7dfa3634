/*
 * Lets the player pick what a pawn becomes: queen, rook, bishop, knight or pawn. The pick is
 * handed to MainActivity. onCreateDialog reads level, col and row from the fragment arguments and
 * gives each button an icon named by the piece and the colour from makeName. onClick turns the
 * pressed button into a type from 1 to 5 and adds the colour offset from makeFigure. It then
 * passes the resulting Piece, with the stored level, col and row, to selectTransform before
 * dismissing. Both colour helpers read the piece currently selected in VarSingleton at the moment
 * they are called.
 */
package pro.jaltalix.cognichess.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.fragment.app.DialogFragment;

import pro.jaltalix.cognichess.Constant;
import pro.jaltalix.cognichess.MainActivity;
import pro.jaltalix.cognichess.R;
import pro.jaltalix.cognichess.VarSingleton;
import pro.jaltalix.cognichess.enums.Piece;

public final class TransformDialog extends DialogFragment implements View.OnClickListener {

    private final VarSingleton var = VarSingleton.getInstance();
    /**
     * Board position taken from the arguments and kept so that onClick can pass it back unchanged.
     */
    private int level, col, row;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        final View v = View.inflate(getActivity(), R.layout.dialog_transform, null);
        final Bundle bundle = getArguments();
        // getArguments must be non-null here. A missing key reads as 0.
        level = bundle.getInt("level");
        col = bundle.getInt("col");
        row = bundle.getInt("row");
        Button bt = v.findViewById(R.id.btQueen);
        bt.setOnClickListener(this);
        // Drawable names are built as piece plus colour, so "queen_" and "white" give queen_white,
        // which is looked up by name in the app package. With no context, no icon is set.
        if (getContext() != null)
            bt.setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable(v.getContext(), getResources().getIdentifier("queen_" + makeName(), Constant.CONST_DRAWABLE, getContext().getPackageName())), null, null, null);
        bt = v.findViewById(R.id.btRook);
        bt.setOnClickListener(this);
        if (getContext() != null)
            bt.setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable(v.getContext(), getResources().getIdentifier("rook_" + makeName(), Constant.CONST_DRAWABLE, getContext().getPackageName())), null, null, null);
        bt = v.findViewById(R.id.btBishop);
        bt.setOnClickListener(this);
        if (getContext() != null)
            bt.setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable(v.getContext(), getResources().getIdentifier("bishop_" + makeName(), Constant.CONST_DRAWABLE, getContext().getPackageName())), null, null, null);
        bt = v.findViewById(R.id.btKnight);
        bt.setOnClickListener(this);
        if (getContext() != null)
            bt.setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable(v.getContext(), getResources().getIdentifier("knight_" + makeName(), Constant.CONST_DRAWABLE, getContext().getPackageName())), null, null, null);
        bt = v.findViewById(R.id.btPawn);
        bt.setOnClickListener(this);
        if (getContext() != null)
            bt.setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable(v.getContext(), getResources().getIdentifier("pawn_" + makeName(), Constant.CONST_DRAWABLE, getContext().getPackageName())), null, null, null);
        builder.setView(v);
        return builder.create();
    }

    private String makeName() {
        // Any selected piece other than the three listed pawns falls back to brown. makeFigure
        // uses the same cases, so the icon colour and the returned piece agree.
        String s = "brown";
        switch (var.getSelectPiece().getPiece()) {
            case PAWN_WHITE:
                s = "white";
                break;
            case PAWN_BLACK:
                s = "black";
                break;
            case PAWN_YELLOW:
                s = "yellow";
                break;
        }
        return s;
    }

    private int makeFigure() {
        // Colour offset in steps of six, one step per colour: white 0, black 6, yellow 12,
        // anything else 18.
        int s = 18;
        switch (var.getSelectPiece().getPiece()) {
            case PAWN_WHITE:
                s = 0;
                break;
            case PAWN_BLACK:
                s = 6;
                break;
            case PAWN_YELLOW:
                s = 12;
                break;
        }
        return s;
    }

    @Override
    public void onClick(View v) {
        int type;
        // Queen is 1 through knight 4, and btPawn or any other id takes 5. For example, a selected
        // black pawn with the rook pressed gives 2 + 6 = 8 for Piece.valueOf.
        switch (v.getId()) {
            case R.id.btQueen:
                type = 1;
                break;
            case R.id.btRook:
                type = 2;
                break;
            case R.id.btBishop:
                type = 3;
                break;
            case R.id.btKnight:
                type = 4;
                break;
            default:
                type = 5;
                break;
        }
        final MainActivity m = (MainActivity) getActivity();
        // With no host activity nothing is sent, but dismiss still runs.
        if (m != null)
            m.selectTransform(Piece.valueOf(type + makeFigure()), level, col, row);
        dismiss();
    }
}
