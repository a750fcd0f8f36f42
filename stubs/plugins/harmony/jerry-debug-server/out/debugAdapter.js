// Stand-in for the JerryScript debug server (jerry-debug-server), which can't be had: a plain debug adapter that
// runs no JerryScript engine and debugs nothing. It is started as the Jerry launcher starts it, from this folder:
//   node --nolazy ./debugAdapter.js --server=PORT --log-home=DIR --debug-port=PORT --debug-log=LEVEL
// and speaks the Debug Adapter Protocol on --server (npm's @vscode/debugadapter does the protocol). A launch with
// noDebug answers at once; a debug launch connects to the simulator's debugger on --debug-port of this machine and
// reports a failed connection as the "Simulator error message" output the launcher reads.
'use strict';
const net = require('net');
const { DebugSession, InitializedEvent, OutputEvent, TerminatedEvent, Thread } = require('@vscode/debugadapter');

const portArg = process.argv.map((arg) => /^--debug-port=(\d+)$/.exec(arg)).find((match) => match);
const debugPort = portArg ? parseInt(portArg[1], 10) : 5001;

class JerryDebugSession extends DebugSession {
  launchRequest(response, args) {
    if (args.noDebug) {
      this.sendEvent(new OutputEvent(`Running ${args.targetRoot} without the debugger\n`));
      this.sendResponse(response);
      return;
    }
    this.engine = net.connect(debugPort, '127.0.0.1');
    this.engine.on('connect', () => {
      this.sendResponse(response);
      this.sendEvent(new InitializedEvent());
    });
    this.engine.on('error', (error) => {
      this.sendEvent(new OutputEvent(`Simulator error message: ${error}\n`));
      this.sendErrorResponse(response, 1, String(error));
    });
    this.engine.on('end', () => this.sendEvent(new TerminatedEvent()));
  }

  threadsRequest(response) {
    response.body = { threads: this.engine ? [new Thread(1, 'JerryScript')] : [] };
    this.sendResponse(response);
  }

  disconnectRequest(response) {
    if (this.engine) {
      this.engine.destroy();
    }
    this.sendResponse(response);
  }
}

DebugSession.run(JerryDebugSession);
