/*
 * Builds a buy button and an answer label in code, with no layout resource. Each tap passes the
 * R.string.pendurecCompade text to BillingStandIn.buy and writes the result into the label.
 */
package biblia.almeida.revista.e.corrigida.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import biblia.almeida.revista.e.corrigida.BaseActivity;
import biblia.almeida.revista.e.corrigida.R;
import billing.BillingStandIn;

/**
 * Remove ads: the buy button asks the billing service for the product and shows its answer.
 */
public class MaraviRevelar extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        Button buy = new Button(this);
        buy.setText(R.string.comprar);
        TextView answer = new TextView(this);
        layout.addView(buy);
        layout.addView(answer);
        setContentView(layout);

        // The listener runs on every tap, so a later attempt simply overwrites the label with the
        // newest answer.
        buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean paid = BillingStandIn.buy(getString(R.string.pendurecCompade));
                // The anonymous listener captures answer, so that local must stay effectively
                // final; true shows R.string.pago and false shows R.string.nao_pago.
                answer.setText(paid ? R.string.pago : R.string.nao_pago);
            }
        });
    }
}
