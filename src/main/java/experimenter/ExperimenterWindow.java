/*
 * Builds the Swing window that drives one shared Brain. The two Choose buttons pass the chosen
 * train and test .dat paths to Brain's setTrainDat and setTstDat, which rewrite them into the
 * fixed KEEL dataset files. Start runs Brain on a new thread, which launches the KEEL jar and
 * streams its output. initialize stores the output area and Start button in Brain's public fields,
 * and Brain reads them from its worker threads, so they must be set before Start is pressed.
 */
package experimenter;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.text.DefaultCaret;

public class ExperimenterWindow {

	/**
	 * A single instance serves every button, so each run uses whatever train and test files were
	 * last converted.
	 */
	Brain brain = new Brain();
	private JFrame frmExperimenter;
	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		// The frame is built and shown on the event dispatch thread, and then the two modal
		// dialogs appear one after the other on top of it.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				try {
					ExperimenterWindow window = new ExperimenterWindow();
					window.frmExperimenter.setVisible(true);
					
					JOptionPane.showMessageDialog(null,"Warning: In order to run the experiment you have to\nmeet the minimum hardware requirements:\n* 64bit cpu\n* 4gb Ram","Inane warning",JOptionPane.WARNING_MESSAGE);
			        
					JOptionPane.showMessageDialog(null,"Step 1: Choose a KEEL_SSL train file.\n" +
							"Step 2: Choose a KEEL_SSL test file with the class values removed from the instances only!\n" +
							"Step 3: Press Start Algorithm.\n" +
							"Step 4: Read the output or the predictions.txt");
			        
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Create the application.
	 */
	public ExperimenterWindow() {
		// This must precede initialize, because initialize copies algorithmName into a label only
		// once; a later change would not show.
		brain.readConfig();
	
		//Here all ui is created

		initialize();	
	}	
	

	/**
	 * Initialize the contents of the frame.
	 */
	private void initialize() {
		frmExperimenter = new JFrame();
		frmExperimenter.setTitle("Experimenter");
		frmExperimenter.setBounds(100, 100, 482, 626);
		frmExperimenter.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		// With a null layout, every component sits at the pixel rectangle given by its setBounds
		// call and does not reflow when the frame is resized.
		frmExperimenter.getContentPane().setLayout(null);
		
		JLabel lblChooseTraindat = new JLabel("Choose train .dat file:");
		lblChooseTraindat.setBounds(19, 34, 153, 16);
		frmExperimenter.getContentPane().add(lblChooseTraindat);
		
		JButton buttonTrainChoose = new JButton("Choose");//choose .dat file to be put to the right position (to be renamed accordingly) :)
		buttonTrainChoose.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
	        	//choose file
				JFileChooser chooser = new JFileChooser();
			    // The chooser opens in the process working directory, the same base against which
			    // Brain resolves its relative alg/ paths.
			    File workingDirectory = new File(System.getProperty("user.dir"));
			    chooser.setCurrentDirectory(workingDirectory);
			    
			    FileNameExtensionFilter filter = new FileNameExtensionFilter("KEEL files", "dat");
			    chooser.setFileFilter(filter);
			    
			    int returnVal = chooser.showOpenDialog(frmExperimenter);
			    // Cancelling leaves the previously written .dat files unchanged; on approval the
			    // conversion reads and writes the files synchronously on the event thread.
			    if(returnVal == JFileChooser.APPROVE_OPTION) {
			       System.out.println("You chose to open this file: " +
			            chooser.getSelectedFile().getName());
			       brain.setTrainDat(chooser.getSelectedFile().getAbsolutePath());
			    }
			}
		});
		buttonTrainChoose.setBounds(202, 29, 117, 29);
		frmExperimenter.getContentPane().add(buttonTrainChoose);
		
		JLabel lblChooseTestdat = new JLabel("Choose test .dat file:");
		lblChooseTestdat.setBounds(19, 78, 153, 16);
		frmExperimenter.getContentPane().add(lblChooseTestdat);
		
		JButton buttonTestChoose = new JButton("Choose");//choose .dat file to be put to the right position (to be renamed accordingly) :)
		buttonTestChoose.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
	        	//choose file
				JFileChooser chooser = new JFileChooser();
			    File workingDirectory = new File(System.getProperty("user.dir"));
			    chooser.setCurrentDirectory(workingDirectory);
			    
			    FileNameExtensionFilter filter = new FileNameExtensionFilter("KEEL files", "dat");
			    chooser.setFileFilter(filter);
			    
			    int returnVal = chooser.showOpenDialog(frmExperimenter);
			    if(returnVal == JFileChooser.APPROVE_OPTION) {
			       System.out.println("You chose to open this file: " +
			            chooser.getSelectedFile().getName());
			       // setTstDat appends the first declared class value to each data line, so the
			       // chosen file must already lack its class column.
			       brain.setTstDat(chooser.getSelectedFile().getAbsolutePath());

			    }
			}
		});
		buttonTestChoose.setBounds(202, 73, 117, 29);
		frmExperimenter.getContentPane().add(buttonTestChoose);
				
		//output text area
		JTextArea textArea = new JTextArea();
		// Brain's run and PredictionWriter threads append to this area, so it has to be assigned
		// before Start can be used.
		brain.textArea = textArea;	
		textArea.setLineWrap(true);
			
		//for scrollpane auto scroll on new text
		DefaultCaret caret = (DefaultCaret) textArea.getCaret();
		// ALWAYS_UPDATE moves the caret to the end even for text appended off the event thread,
		// which keeps the scroll pane following the output.
		caret.setUpdatePolicy(DefaultCaret.ALWAYS_UPDATE);
	
		//scroll pane for text area	
		JScrollPane scrollPane = new JScrollPane( textArea, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS );
		scrollPane.setBounds(6, 166, 470, 420);
		frmExperimenter.getContentPane().add(scrollPane);
		
			     
		JLabel lblOutput = new JLabel("Output:");
		lblOutput.setBounds(19, 138, 153, 16);
		frmExperimenter.getContentPane().add(lblOutput);
			     
		JButton btnStart = new JButton("Start Algorithm");
		// Brain.run disables this button on entry and re-enables it when the output ends, when a
		// line containing an exception appears, or when an IOException is caught.
		brain.buttonStart = btnStart;
		btnStart.addActionListener(new ActionListener() {
			// Wrapping brain in a fresh Thread runs Brain.run on every press, whereas calling
			// start on brain itself would throw on a second press because a Thread can start only
			// once.
			public void actionPerformed(ActionEvent e) {
			    //start Brain
				new Thread(brain).start();		 
			}
		});
		btnStart.setBounds(149, 112, 213, 41);
		frmExperimenter.getContentPane().add(btnStart);
			     
		JLabel lblAlgorithmName = new JLabel(brain.algorithmName);
		lblAlgorithmName.setForeground(Color.RED);
		lblAlgorithmName.setHorizontalAlignment(SwingConstants.CENTER);
		lblAlgorithmName.setBounds(65, 6, 368, 16);
		frmExperimenter.getContentPane().add(lblAlgorithmName);
		
		JButton btnAbout = new JButton("About");
		btnAbout.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JOptionPane.showMessageDialog(null,"Example University\nJordan Doe, Phd Electrical & Computer Engineering\nMorgan Roe, Phd Mathematics\nCasey Poe, Supervisor\nRiley Moe, Supervisor\n\ncontact: contact@university.example\n");
			}
		});
		btnAbout.setBounds(394, 1, 88, 29);
		frmExperimenter.getContentPane().add(btnAbout);
		
	}
}
