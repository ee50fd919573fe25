/**
 * Value holder behind split02.transfert_set / transfert_get / gloup: the toolbar hands it the
 * name of the button last clicked.
 */
public class ClasseTransfert {

	private String data = "";

	public void setData(String val){
		data = val;
	}

	public String getData(){
		return data;
	}

	// nom du dernier bouton clique
	public String get_Btn_clicked(){
		return data;
	}

}
